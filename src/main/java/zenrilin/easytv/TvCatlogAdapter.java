/*
 * Supplies a list of catalog buttons parsed from the named XML file, drawing each with its logo
 * and title and highlighting the selected one. A click saves the position in TvConfig under the
 * list name, redraws the highlight, and fills the host activity's channel list with a
 * TvChannelsAdapter for that catalog's source. getCurrentSel restores the saved position so the
 * list can start on the last choice.
 */
package zenrilin.easytv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import zenrilin.helper.TvGetUpdateData;

public class TvCatlogAdapter 	extends BaseAdapter 
								implements AdapterView.OnItemClickListener{

	private Context m_context;
	private TvCatlog m_catlog;
	private CatlogHolder m_holder;
	/**
	 * Key under which TvConfig saves and loads the selected position.
	 */
	private String mListName;
	/**
	 * Position drawn with the selected background; it stays 0 until getCurrentSel or a click
	 * changes it.
	 */
	private int mCurrSel = 0;
	public TvCatlogAdapter(Context context, String name){
		m_context = context;
		m_catlog = new TvCatlog(m_context);
		m_catlog.parseCatlog(name);
		mListName = name;
	}	
	
	@Override
	public int getCount() {
		return m_catlog.getCount();
	}

	@Override
	public Object getItem(int position) {
		return m_catlog.getItem(position);
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(convertView == null){
			view = LayoutInflater.from(m_context).inflate(R.layout.tv_multi_bottom_list, parent,false);
			m_holder = new CatlogHolder();
			m_holder.chLogo = (ImageView)view.findViewById(R.id.tv_multilist_img);
			m_holder.chTitle = (TextView)view.findViewById(R.id.tv_multilist_text);
			view.setTag(m_holder);
		}else{
			view = convertView;
			m_holder = (CatlogHolder)view.getTag();
		}
		
		// The background is set on every call, including for recycled rows, so the highlight
		// follows mCurrSel and not the row's old position.
		if(mCurrSel == position)
			view.setBackgroundResource(R.drawable.bg_multi_buttons_selected);
		else 
			view.setBackgroundResource(R.drawable.bg_multi_buttons);
		
		TvCatlogItem cat = m_catlog.getItem(position);
		if(cat != null){
			//load logo
			Bitmap bmp;
			// The logo is read from "img/tvlogo/" plus the item's image name on every getView
			// call, with no cache. If no stream is returned, the built-in tv drawable is shown
			// instead.
			String logoFile = "img/tvlogo/"+cat.getImage();
			InputStream ins = null;
			try {
				ins = TvGetUpdateData.getInputStream(m_context, logoFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(ins != null){
				bmp = BitmapFactory.decodeStream(ins);
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				m_holder.chLogo.setImageBitmap(bmp);
			}else{
				m_holder.chLogo.setImageResource(R.drawable.tv);
			}
			//load title
			m_holder.chTitle.setText(cat.getTitle());
		}
		return view;
	}

	//shows the channels of the given catalog and updates the activity's title
	public void setCurrentChannels(int idx){
		// The context must be a TvMultiProgramsActivity, because it is cast to one to find the
		// title and channel list views. Positions outside 0..count-1 do nothing, so with an empty
		// catalog every call is ignored.
		if(idx < 0 || idx > (m_catlog.getCount()-1))
			return;
		
		TvCatlogItem cat = m_catlog.getItem(idx);
		if(cat != null){
			TvMultiProgramsActivity mpa = (TvMultiProgramsActivity)m_context;
			TextView tv_title = (TextView)mpa.findViewById(R.id.channels_tv_title);
			tv_title.setText(cat.getTitle());
			TvChannelsAdapter adapter = new TvChannelsAdapter(m_context, cat.getSource(),TvChannelsAdapter.PATH_NORMAL);
			adapter.getCurrentSel();
			ListView lvChannels = (ListView)mpa.findViewById(R.id.tvmulti_list);
			lvChannels.setAdapter(adapter);
			lvChannels.setOnItemClickListener(adapter);
			lvChannels.setOnItemLongClickListener(adapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mCurrSel is set before invalidating so that the redraw highlights the newly clicked row.
		mCurrSel = position;
		this.notifyDataSetInvalidated();
		TvConfig.saveListCurrSel(m_context, mListName, mCurrSel);
		setCurrentChannels(position);
	}	

	/**
	 * A saved position at or past the current count falls back to 0; for example, a saved 5 with 3
	 * items gives 0. The result is also stored in mCurrSel for highlighting.
	 */
	public int getCurrentSel(){
		int nSel = TvConfig.loadListCurrSel(m_context, mListName);
		if(nSel >= getCount())
			nSel = 0;
		mCurrSel = nSel;
		return nSel;
	}
	
	private class CatlogHolder{
		ImageView chLogo = null;
		TextView chTitle = null;
	}
	
}
