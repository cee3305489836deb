/*
 * Shows the settings screen: a custom title bar with a back button, a list of setting rows, and
 * About and Exit buttons. The inner adapter gets its rows from a TvSystemSetList. It is also the
 * list's click listener. A click either flips a boolean in TvConfig directly or opens a dialog
 * whose OK button writes the chosen value to TvConfig. A dialog's choice is held in an adapter
 * index field between the radio click and the OK click. The points count comes from the launching
 * intent and decides whether the ad-bar row can be toggled. Exit finishes with RESULT_EXITAPP,
 * while the title-bar back button finishes with the default cancelled result.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import zenrilin.helper.WapsAdv;

public class SystemSetActivity extends Activity{
	
	/**
	 * Result code set only by the Exit button, so the activity that started this one can tell an
	 * exit request from a plain back.
	 */
	public static final int RESULT_EXITAPP =100;
	
	private SysSetAdapter m_adapter;
	private ListView m_list;
	/**
	 * Compared against WapsAdv.OFF_ADV_POINTS in CloseAdvBar; onCreate replaces it with the
	 * intent's "advpoints" extra, which also falls back to 20.
	 */
	private int m_nAdvPoints = 20;
	
    /**
     * Text box of the most recently built audio-delay dialog; configAudioDelay assigns it and that
     * dialog's OK handler reads it.
     */
    private EditText m_audioDelayText = null;
	
	@Override
	public void onCreate(Bundle savedInstnaceState){
		super.onCreate(savedInstnaceState);
		
		// requestWindowFeature must come before setContentView, and the custom title layout is set
		// after it, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.systemset_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
        
        TextView tv_title = (TextView)findViewById(R.id.channels_tv_title);
        tv_title.setText(getString(R.string.sysmenu_set));
        
        ImageButton ib_back = (ImageButton)findViewById(R.id.channelstitle_ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SystemSetActivity.this.finish();				
			}
		});

		// The adapter is both the row source and the click listener, so row clicks reach
		// SysSetAdapter.onItemClick.
		m_adapter = new SysSetAdapter(this);
		m_list = (ListView)findViewById(R.id.sysset_list);
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener(m_adapter);
		
		m_nAdvPoints = this.getIntent().getIntExtra("advpoints", 20);
		
        Button btnAbout = (Button)findViewById(R.id.sysset_about);
        btnAbout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				sysSetAbout();
			}});
        
        Button btnExit = (Button)findViewById(R.id.sysset_exit);
        btnExit.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		SystemSetActivity.this.setResult(RESULT_EXITAPP);
        		SystemSetActivity.this.finish();
			}});

	}
	
	private void sysSetAbout(){
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens the address in the donate_addr string resource with ACTION_VIEW, leaving the system to
	 * choose the handler.
	 */
	private void sysDonate(){
		Uri uri = Uri.parse(getString(R.string.donate_addr));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);		
	}
	// ListView Adapter
	class SysSetAdapter extends BaseAdapter 	
							implements AdapterView.OnItemClickListener{
		
		/**
		 * Each label pairs by index with the number at the same position in m_nPlaylistInterval,
		 * and that number is what TvConfig stores.
		 */
		private final String[] m_strPlaylistInterval = {"每次启动时", "1天", "2天", "3天", "7天"};
		private final int[] m_nPlaylistInterval = {0, 1, 2, 3, 7};
		/**
		 * Each dialog sets its index to the preselected entry, and a radio click changes it. The
		 * OK handlers save the entry at the stored index.
		 */
		private int m_nPlayListIntervalIndex = 0;
		/**
		 * Same index pairing as the interval tables: the dialog shows m_strNetworkCaching and
		 * saves the number at the same index of m_nNetworkCaching.
		 */
		private final String[] m_strNetworkCaching = {"0", "1秒", "2秒", "3秒", "6秒", "10秒", "15秒", "20秒"};
		private final int[] m_nNetworkCaching = {0, 1, 2, 3, 6, 10, 15, 20};
		private int m_nNetworkCachingIndex = 0;
		/**
		 * Deinterlace has no value table: the selected index itself is what TvConfig stores.
		 */
		private final String[] m_strDeinterlace = {"不启动", "混合模式", "平均模式", "晃动模式", "线性模式"};
		private int m_nDeinterlaceIndex = 0;
		
		private Context m_context;
		private TvSystemSetList m_setList;
		private LayoutInflater m_inflater;
		/**
		 * Scratch holder reassigned on every getView call; it is only meaningful within that call.
		 */
		private SysSetHolder m_holder;
		/**
		 * The setting list is built once. onItemClick draws checkbox changes onto the row view
		 * and copies them into the row's item, so a redrawn row keeps them.
		 */
		public SysSetAdapter(Context context){
			m_context = context;
			m_setList = new TvSystemSetList(m_context);
			m_setList.InitData();
			
			m_inflater = LayoutInflater.from(m_context);
		}
		
		@Override
		public int getCount() {
			return m_setList.getCount();
		}

		@Override
		public Object getItem(int position) {
			return m_setList.getSet(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			if(convertView == null){
				view = m_inflater.inflate(R.layout.sys_set_item, null);
				m_holder = new SysSetHolder();
				m_holder.title = (TextView)view.findViewById(R.id.sysset_item_title);
				m_holder.info = (TextView)view.findViewById(R.id.sysset_item_info);
				m_holder.chkBox = (CheckBox)view.findViewById(R.id.sysset_item_cb);
				view.setTag(m_holder);
			}else{
				view = convertView;
				m_holder = (SysSetHolder)view.getTag();
			}
			
			// When the item exists, title, info, check state and checkbox visibility are all
			// rewritten, so a recycled row shows nothing from its earlier position; GONE makes a
			// hidden checkbox take no space.
			TvSystemSetItem setItem = m_setList.getSet(position);
			if(setItem != null){
				m_holder.title.setText(setItem.getTitle());
				m_holder.info.setText(setItem.getInfo());
				m_holder.chkBox.setChecked(setItem.getCheck());
				if(setItem.getVisible())
					m_holder.chkBox.setVisibility(View.VISIBLE);
				else
					m_holder.chkBox.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * Dispatches on the row's setting id. Toggle rows read the saved flag from TvConfig rather
		 * than from the checkbox, invert it, show it and save it; for example, a saved true
		 * becomes false on screen and in TvConfig. Dialog rows return at once and save later, from
		 * the dialog's OK button.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TvSystemSetItem setItem = m_setList.getSet(position);
			CheckBox chkBox = (CheckBox)view.findViewById(R.id.sysset_item_cb);
			boolean bCheck = false;
			switch (setItem.getId()) {
			case TvSystemSetList.SS_STARTINFO :
				bCheck = !TvConfig.getShowStartInfo(m_context);
				chkBox.setChecked(bCheck);
				TvConfig.setShowStartInfo(m_context, bCheck);
				break;
			case TvSystemSetList.SS_UPDATEPLAYLIST :
				bCheck = !TvConfig.getUseAutoUpdate(m_context);
				chkBox.setChecked(bCheck);
				TvConfig.setUseAutoUpdate(m_context, bCheck);
				break;
			case TvSystemSetList.SS_UPPLAYLIST_INTERVAL :
				selectUpdatePlaylistInterval();
				break;
			case TvSystemSetList.SS_CANCELADV :
				CloseAdvBar(view);
				break;
			case TvSystemSetList.SS_SMARTOPENSOURCE :
				bCheck = !TvConfig.getSmartOpenSource(m_context);
				chkBox.setChecked(bCheck);
				TvConfig.setSmartOpenSource(m_context, bCheck);
				break;
			case TvSystemSetList.SS_DISPLAYFULLSCREEN :
				bCheck = !TvConfig.getDisplayFullScreen(m_context);
				chkBox.setChecked(bCheck);
				TvConfig.setDisplayFullScreen(m_context, bCheck);
				break;
			case TvSystemSetList.SS_NETWORKCACHING :
				configNetworkCaching();
				break;
			case TvSystemSetList.SS_DEINTERLACE :
				configDeinterlace();
				break;
			case TvSystemSetList.SS_AUDIODELAY :
				configAudioDelay();
				break;
			case TvSystemSetList.SS_QQQUN :
				QQQunInfo();
			default:
				break;
			}			
			// For dialog rows, and for a refused ad-bar toggle, the checkbox was not touched, so
			// this only rewrites the item's current state.
			setItem.setCheck(chkBox.isChecked());
		}
		
		/**
		 * Preselects the entry whose value matches the saved interval; a saved value missing from
		 * the table leaves index 0. For example, a saved 7 matches position 4. Pressing OK without
		 * a radio click then saves m_nPlaylistInterval[4], which is 7 again. Cancel or dismissal
		 * saves nothing.
		 */
		private void selectUpdatePlaylistInterval(){
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			builder.setTitle(getString(R.string.dlg_playlist_interval));
	        
	        int nInterval = TvConfig.getAutoUpdateInterval(m_context);
	        int nIdx = 0;
	        for(int i=0; i<m_nPlaylistInterval.length; i++){
	        	if(nInterval == m_nPlaylistInterval[i]){
	        		nIdx = i;
	        		break;
	        	}
	        }
	        m_nPlayListIntervalIndex = nIdx;
	        builder.setSingleChoiceItems(m_strPlaylistInterval, nIdx,  
                    new DialogInterface.OnClickListener() {  
                  
                 @Override  
                 public void onClick(DialogInterface dialog, int whichButton) {  
                      // User clicked on a radio button do some stuff  
                	 m_nPlayListIntervalIndex = whichButton;
                 }  
            });
	        
	        builder.setPositiveButton(R.string.alert_dialog_ok,
	                new DialogInterface.OnClickListener() {

	                	@Override  
	                	public void onClick(DialogInterface dialog, int whichButton) {
	                		TvConfig.setAutoUpdateInterval(m_context, m_nPlaylistInterval[m_nPlayListIntervalIndex]);
	                	} 
	                } 
	        );
	        builder.setNegativeButton(R.string.alert_dialog_cancel,  
                    new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int whichButton) {  
                            /** User clicked Cancel button **/  
                        }  

                    });
	       builder.show();
		}	
		
		/**
		 * Same lookup and save flow as the interval dialog, over the caching tables. A saved 6
		 * preselects position 4, and a saved value not in the table preselects position 0, whose
		 * value is 0.
		 */
		private void configNetworkCaching() {
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			builder.setTitle(getString(R.string.dlg_networkcaching));			
			int nCaching = TvConfig.getNetworkCaching(m_context);
	        int nIdx = 0;
	        for(int i=0; i<m_nNetworkCaching.length; i++){
	        	if(nCaching == m_nNetworkCaching[i]){
	        		nIdx = i;
	        		break;
	        	}
	        }
	        m_nNetworkCachingIndex = nIdx;
	        builder.setSingleChoiceItems(m_strNetworkCaching, nIdx,  
	        		new DialogInterface.OnClickListener() {  

	        @Override  
	        public void onClick(DialogInterface dialog, int whichButton) {  
                // User clicked on a radio button do some stuff  
           	 		m_nNetworkCachingIndex = whichButton;
	        	 }
	        });
			
	        //set ok button
	        builder.setPositiveButton(R.string.alert_dialog_ok,
	        		new DialogInterface.OnClickListener() {

                @Override  
                public void onClick(DialogInterface dialog, int whichButton) {
                	TvConfig.setNetworkCaching(m_context, m_nNetworkCaching[m_nNetworkCachingIndex]);
                } 
	        });
	        //set cancel button
	        builder.setNegativeButton(R.string.alert_dialog_cancel,
	        		new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    /** User clicked Cancel button **/  
                }
	        });
	        //show
	        builder.show();
		}	
		
		/**
		 * The saved value is used directly as the preselected position, and OK saves the selected
		 * position itself, so the order of m_strDeinterlace defines the stored numbers.
		 */
		private void configDeinterlace() {
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			builder.setTitle(getString(R.string.dlg_deinterlace));			
	        int nIdx = TvConfig.getDeinterlace(m_context);
	        //set select
	        m_nDeinterlaceIndex = nIdx;
	        builder.setSingleChoiceItems(m_strDeinterlace, nIdx,  
	        	new DialogInterface.OnClickListener() {  

                @Override  
                 public void onClick(DialogInterface dialog, int whichButton) {  
                	// User clicked on a radio button do some stuff  
                	m_nDeinterlaceIndex = whichButton;
               }  
            });
			
	        //set ok button
	        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {

	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	TvConfig.setDeinterlace(m_context, m_nDeinterlaceIndex);
	            } 
	        });
	        //set cancel button
	        builder.setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
		        /** User clicked Cancel button **/  
			}

	        });
	        //show
	        builder.show();
		}	

		/**
		 * Builds a dialog around the set_audiodelay layout, fills its text box with the saved
		 * delay, and on OK parses the text and saves it.
		 */
		private void configAudioDelay() {
			LayoutInflater factory = LayoutInflater.from(m_context);
            final View setView = factory.inflate(R.layout.set_audiodelay, null);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
            builder.setTitle(getString(R.string.dlg_audiodelay));
            builder.setView(setView);
            builder.setPositiveButton(R.string.alert_dialog_ok,  
                              new DialogInterface.OnClickListener() {  
                                  
                                  @Override  
                                  public void onClick(DialogInterface dialog, int whichButton) {  
                                	  String strVal = m_audioDelayText.getText().toString();
                                	  // Empty text is saved as 0, and values above 3000 are saved
                                	  // as 3000; for example, 5000 becomes 3000 and 250 stays 250.
                                	  if(strVal.contentEquals(""))
                                		  strVal = "0";
                                	  int nVal = Integer.parseInt(strVal);
                                	  if(nVal > 3000)
                                		  nVal = 3000;
                                	  TvConfig.setAudioDelay(m_context, nVal);
                                  }  
                              });
              builder.setNegativeButton(R.string.alert_dialog_cancel,  
                      new DialogInterface.OnClickListener() {  
                          @Override  
                          public void onClick(DialogInterface dialog, int whichButton) {  
                              /** User clicked Cancel button **/  
                          }  
                      });
              
              // Assigned here, before show, so the OK handler, which runs later, reads this
              // dialog's text box.
              m_audioDelayText = (EditText)setView.findViewById(R.id.audiodelay_text);
              m_audioDelayText.setText(String.valueOf(TvConfig.getAudioDelay(m_context)));
              
              builder.show();            
		}
		
		/**
		 * Below the points threshold the flag is left alone: a dialog reports the current points,
		 * and its positive button opens WapsAdv.showOffers. At or above the threshold, the
		 * close-ad-bar flag is toggled the same way as the other checkbox rows.
		 */
		private void CloseAdvBar(View view){
			
			if(m_nAdvPoints < WapsAdv.OFF_ADV_POINTS){	// 如果积分小于200分,不能关闭广告栏
				String strInfo = getString(R.string.dlg_closeadvbar_info1) + m_nAdvPoints + getString(R.string.dlg_closeadvbar_info2);
				AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
				builder.setTitle(getString(R.string.alert_dialog_title));
				builder.setMessage(strInfo);
	            builder.setPositiveButton(R.string.go_now,
	                    new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							WapsAdv.showOffers(SystemSetActivity.this);
						}} );
	            builder.setNegativeButton(R.string.go_later,
	            		new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /** User clicked Cancel button **/
                    	
                    }
	            });
	            builder.show();
	            
			}else{
				boolean bCheck = !TvConfig.getCloseAdvbar(m_context);
				CheckBox chkBox = (CheckBox)view.findViewById(R.id.sysset_item_cb);
				chkBox.setChecked(bCheck);
				TvConfig.setCloseAdvbar(m_context, bCheck);
			}
		}
		
		/**
		 * Shows a message dialog built from string resources; its only button just dismisses it.
		 */
		private void QQQunInfo(){
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			builder.setTitle(getString(R.string.qq_jiaoliu_title));
			builder.setMessage(R.string.qq_jiaoliu_msg);
			builder.setPositiveButton(R.string.qq_jiaoliu_ok,
	                new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}} );
			builder.show();
		}

		/**
		 * Caches a row's child views in the view tag so recycled rows skip findViewById.
		 */
		private class SysSetHolder{
			TextView title = null;
			TextView info = null;
			CheckBox chkBox = null;
		}
	}
}
