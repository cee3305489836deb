/*
 * Shows a week of TV listings for one channel, one tab per weekday. onCreate reads the title from
 * the launching Intent, builds seven tabs and a radio group, labels today's button, and checks it.
 * Each radio change switches tab and calls loadGuide, which reads the guide id and type extras and
 * picks one of three fetchers by type. The fetcher fills a list of maps that is bound to that
 * day's ListView through EpgListViewAdapter. The listener sets the shared flag is_today before
 * each load, so the current program is scrolled to and highlighted only on today's tab.
 */
package zenrilin.easytv;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenrilin.helper.WapsAdv;

public class TvGuideMainActivity extends TabActivity {
	private TabHost th;
	/**
	 * Index of today's tab, 0 for Monday to 6 for Sunday, as returned by getCurrentDayOfWeek; it
	 * also indexes dayOfWeekIdx.
	 */
	int today;
	boolean is_today = false;
	
	/**
	 * Radio button ids in tab order: entry i belongs to tab i, whose tag is "day" followed by i +
	 * 1.
	 */
	private final int[] dayOfWeekIdx = {
			R.id.tvguide_tab_mon,
			R.id.tvguide_tab_tue,
			R.id.tvguide_tab_wed,
			R.id.tvguide_tab_thu,
			R.id.tvguide_tab_fri,
			R.id.tvguide_tab_sat,
			R.id.tvguide_tab_sun,
	};
	
	/**
	 * Compared case-insensitively with the strGuideType extra in loadGuide to choose which fetcher
	 * builds the URL and parses the guide.
	 */
	final String strSinaGuideType = "sina";
	final String strTvmaoGuideType = "tvmao";
	final String strTvsouGuideType = "tvsou";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tvguide_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tvguide_titlebar);

		Intent intent = getIntent();
       	TextView tv_title = (TextView) findViewById(R.id.tvguide_tv_title);
    	tv_title.setText(intent.getStringExtra("strChannelTitle"));
       	
    	ImageButton ib_back = (ImageButton) findViewById(R.id.tvguidetitle_ib_back);
    	ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    	
    	//取得广告Layout，并将Layout传递给广告类中
		WapsAdv.smartDisplayAd(this, findViewById(R.id.AdLinearLayout));
		
		th = getTabHost();
		LayoutInflater.from(this).inflate(R.layout.tvguide_activity, th.getTabContentView(), true);
		th.addTab(th.newTabSpec("day1").setIndicator("day1").setContent(R.id.guide_monday));
		th.addTab(th.newTabSpec("day2").setIndicator("day2").setContent(R.id.guide_tuesday));
		th.addTab(th.newTabSpec("day3").setIndicator("day3").setContent(R.id.guide_wednesday));
		th.addTab(th.newTabSpec("day4").setIndicator("day4").setContent(R.id.guide_thursday));
		th.addTab(th.newTabSpec("day5").setIndicator("day5").setContent(R.id.guide_friday));
		th.addTab(th.newTabSpec("day6").setIndicator("day6").setContent(R.id.guide_saturday));
		th.addTab(th.newTabSpec("day7").setIndicator("day7").setContent(R.id.guide_sunday));
		
		today = getCurrentDayOfWeek();
		// Left false here; the radio listener decides it for each selection before loadGuide runs.
		is_today = false;
		th.setCurrentTab(today); // 0-based, Monday = 0
		((RadioButton) findViewById(dayOfWeekIdx[today])).setText("今天");	
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.tvguide_main_tab_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		// Must be set before loadGuide, which passes it to the fetcher and the adapter.
        		is_today = (checkedId == dayOfWeekIdx[today]);
        		switch (checkedId) {
				case R.id.tvguide_tab_mon:
					th.setCurrentTabByTag("day1");
					loadGuide(R.id.guide_monday, 1);		
					break;
				case R.id.tvguide_tab_tue:
					th.setCurrentTabByTag("day2");
					loadGuide(R.id.guide_tuesday, 2);
					break;
				case R.id.tvguide_tab_wed:
					th.setCurrentTabByTag("day3");
					loadGuide(R.id.guide_wednesday, 3);
					break;
				case R.id.tvguide_tab_thu:
					th.setCurrentTabByTag("day4");
					loadGuide(R.id.guide_thursday, 4);
					break;
				case R.id.tvguide_tab_fri:
					th.setCurrentTabByTag("day5");
					loadGuide(R.id.guide_friday, 5);
					break;
				case R.id.tvguide_tab_sat:
					th.setCurrentTabByTag("day6");
					loadGuide(R.id.guide_saturday, 6);
					break;
				case R.id.tvguide_tab_sun:
					th.setCurrentTabByTag("day7");
					loadGuide(R.id.guide_sunday, 7);
					break;
				default:
					break;
				}
        	}
        });
          
        // Runs after the listener is registered, so a change to today's button goes through the
        // same tab switch and load as a tap.
        rg.check(dayOfWeekIdx[today]);
     }
	
	/**
	 * Maps Calendar's Sunday-first numbering to a Monday-first tab index: Monday (2) gives 0,
	 * Saturday (7) gives 5, and Sunday (1) is special-cased to 6.
	 */
	private int getCurrentDayOfWeek(){
		Calendar c = Calendar.getInstance(); 
		int nIdx = c.get(Calendar.DAY_OF_WEEK);
		if (nIdx == Calendar.SUNDAY)
			nIdx = 6;
		else
			nIdx = nIdx-2;
		
		// Clamps anything below Monday to 0, keeping the index valid for dayOfWeekIdx and
		// setCurrentTab.
		if (nIdx < 0)
			nIdx = 0;
		
		return nIdx;
	}
	
    /**
     * id is the ListView of the chosen day and week_idx its 1-based weekday, Monday = 1, passed to
     * the fetcher's getGuideUrl. The fetcher's return value is the row of the program on air, and
     * a negative value means none. An unrecognised guide type returns before the view is touched.
     */
    private void loadGuide(int id, int week_idx)
    {
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	int nCurSel;
    	
        Intent intent = getIntent();
        String strGuideId = intent.getStringExtra("strGuideId");
        String strGuideType = intent.getStringExtra("strGuideType");
        if (strGuideType.equalsIgnoreCase(strSinaGuideType)){
	        String strUrl = TvGetGuideFromSina.getGuideUrl(this, strGuideId, week_idx);
	        nCurSel = TvGetGuideFromSina.loadGuide(list, strUrl, is_today);
        }
        else if (strGuideType.equalsIgnoreCase(strTvmaoGuideType)){
        	String strUrl = TvGetGuideFromTvmao.getGuideUrl(this, strGuideId, week_idx);
	        nCurSel = TvGetGuideFromTvmao.loadGuide(list, strUrl, is_today);
        }
        else if (strGuideType.equalsIgnoreCase(strTvsouGuideType)){
        	String strUrl = TvGetGuideFromTvsou.getGuideUrl(this, strGuideId, week_idx);
	        nCurSel = TvGetGuideFromTvsou.loadGuide(list, strUrl, is_today);
        }
        else
        	return;
        	
        // An empty result becomes one placeholder row holding the error string, built with the
        // same keys the adapter reads, so the list shows a message instead of staying blank.
        if (list.size() == 0) {
        	Map<String, Object> map = new HashMap<String, Object>();
        	map.put("time", "00:00");
        	map.put("program", getString(R.string.tvguide_info_error));
        	map.put("brief", "");
        	map.put("img", R.drawable.tvguide_red);
			list.add(map);
        }
        
		ListView lv = (ListView) findViewById(id);
		lv.removeAllViewsInLayout();
		lv.setAdapter(new EpgListViewAdapter(this, list, is_today, nCurSel));
		// Scrolls to the current program only on today's tab and only when the fetcher found one.
		if (is_today && nCurSel >= 0)
			lv.setSelection(nCurSel);
    }
    
	/**
	 * Binds the guide maps to rows of icon, time and program text, and marks the row at
	 * m_nCurTimeIdx when the list is for today.
	 */
	public class EpgListViewAdapter extends BaseAdapter 
	{
		private Context m_context;
		private List<Map<String, Object>> m_Items = null;
		private boolean m_isToday = false;
		private int m_nCurTimeIdx = -1;
		/**
		 * Holder of the row being bound; getView sets it just before calling showInfo, which
		 * writes through it, so showInfo must only be called from getView.
		 */
		private Holder m_holder;
		
		public EpgListViewAdapter(Context context, List<Map<String, Object>> listItems, boolean is_today, int nCurTime)
		{
			m_context = context;
			m_Items = listItems;
			m_nCurTimeIdx = nCurTime;
			m_isToday = is_today;
		}
		
		public int getCount() {
			return m_Items.size();
		}

		public Object getItem(int position) {
			return m_Items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new row is inflated and its child views are cached in a Holder tag; a recycled row
			// reuses that tag instead of looking the views up again.
			if (convertView == null) {
				view = LayoutInflater.from(m_context).inflate(R.layout.tvguide_list_item, parent, false);
				m_holder = new Holder();
				m_holder.ivIcon = (ImageView) view.findViewById(R.id.img);  
				m_holder.tvTime = (TextView) view.findViewById(R.id.txt_time);  
				m_holder.tvEpgInfo = (TextView) view.findViewById(R.id.txt_program);  
				view.setTag(m_holder);
			}
			else{
				view = convertView;
				m_holder = (Holder) view.getTag();
			}
			Map<String, Object> item = m_Items.get(position);
			if (item != null) {
				// The "img" value goes through toString and parseInt, so it must be an integer
				// resource id, like the R.drawable value in the placeholder row.
				showInfo(Integer.parseInt(item.get("img").toString()), item.get("time").toString(), 
						item.get("program").toString(),
						position);
			}
			return view;
		}
		
		private void showInfo(int nResId, String strTime, String strEpg,
				int nPos)
		{
			m_holder.ivIcon.setImageResource(nResId);
			m_holder.tvTime.setText(strTime);
			m_holder.tvEpgInfo.setText(strEpg);
			// The current program is drawn orange; every other row is set back to light grey
			// explicitly, because a recycled row may still carry the orange.
			if (m_isToday && nPos == m_nCurTimeIdx){
				m_holder.tvEpgInfo.setTextColor(Color.rgb(255,102,51));
			}
			else {
				m_holder.tvEpgInfo.setTextColor(Color.rgb(239, 239, 239));
			}
		}

		private class Holder {
			ImageView ivIcon;
			TextView tvTime;
			TextView tvEpgInfo;
		}
	}
}
