/*
 * Backs the channel ListView. The constructor loads a TvChannelList from one of four sources
 * chosen by path type, may place a sponsored ad row at index 0, and records whether loading
 * worked. getView draws each row, building an ad logo in code or reading a channel logo from
 * img/tvlogo. A tap stores the channel as current, saves the selection under the list path and
 * opens a player, first asking which source to use when a channel has several. The guide button
 * opens the guide screen, and a long press adds the channel to favorites or removes it. Ad rows
 * are recognised by a guide id equal to "adv" and send their clicks to the ad SDK instead.
 */
package zenrilin.easytv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AdInfo;
import cn.waps.AppConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import zenrilin.helper.TvGetUpdateData;
import zenrilin.helper.WapsAdv;

public class TvChannelsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	public static final int PATH_NORMAL = 0;
	public static final int PATH_FAVORTIES = 1;
	public static final int PATH_USER_TXT = 2;
	public static final int PATH_USER_XML = 3;
	public static final String m_strAdvFlag = "adv";
	/**
	 * Normal and user-XML loads succeed only with at least one channel; favorites and text loads
	 * succeed whenever a list object comes back.
	 */
	private boolean parse_successed = false;
	private int m_nPathType = PATH_NORMAL;
	/**
	 * Set only for the favorites path; a non-null value also blocks ad insertion and lets the
	 * remove dialog edit favorites.
	 */
	private TvFavorites favor = null;
	private int mCurrSel = 0;		//当前用户选择
	
	TvChannelList m_tvList = null;
	private Context m_context;
	
	public TvChannelsAdapter(Context context, String path, int path_type) {
		m_context = context;
		parse_successed = false;
		m_nPathType = path_type;
		// An unknown path type loads nothing, so parse_successed stays false and m_tvList stays
		// null.
		switch(m_nPathType) {
			case PATH_NORMAL : {
		        	parsePrograms(path);
		        	break;
			}
			case PATH_FAVORTIES : {
				favor = new TvFavorites(context);
				m_tvList = favor.getChannelList();
				if(m_tvList != null)
				  parse_successed = true;
				break;
			}
			case PATH_USER_TXT : {
				TvListConvert conv = new TvListConvert(m_context);
				conv.convert(path);
				m_tvList = conv.getChannelList();
				if(m_tvList != null) 
				  parse_successed = true;
				break;
			}
			case PATH_USER_XML : {
				parseUserXml(path);
				break;
			}
		}

		// Ad rows are never added to favorites, so there a row position maps directly to a
		// favorites index.
		if(m_tvList != null && m_tvList.getCount() > 0 && favor == null)
  		insertAdv();
		//选台记录
		mListName = path;
		// Starts the selection at row 1, past row 0 where insertAdv puts an ad under the same
		// canForbidAdv check.
		if(!WapsAdv.canForbidAdv(m_context)) mCurrSel = 1;
	}
	public boolean parseSuccessed(){
		return this.parse_successed ;
	}
	
	/**
	 * Assumes m_tvList is loaded; the activity attaches this adapter only after parseSuccessed
	 * returns true.
	 */
	public int getCount() {
		return m_tvList.getCount();
	}

	private class ChannelViewHolder {
		ImageView	chLogo;
		TextView	chTitle;
		TextView	chInfo;
		ImageButton	chGuide;
	}	
	
	/**
	 * One holder field is reassigned on every getView call; the holder that lasts for each row is
	 * the one stored as that row view's tag.
	 */
	private	ChannelViewHolder m_holder;
	
	public Object getItem(int position) {
		return m_tvList.getChannel(position);
	}

	/**
	 * A row's id is simply its position.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row view keeps its holder in the tag, so the child views are looked up only
		// when a row is first inflated.
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(m_context);
			view = inflater.inflate(R.layout.tvchannel_list_item, parent, false);
			m_holder = new ChannelViewHolder();
			m_holder.chLogo = (ImageView)view.findViewById(R.id.channel_logo);
			m_holder.chTitle = (TextView)view.findViewById(R.id.channel_title);
			m_holder.chInfo = (TextView)view.findViewById(R.id.channel_info);
			m_holder.chGuide =  (ImageButton)view.findViewById(R.id.channel_guide);
			view.setTag(m_holder);	
		} else {
			view = convertView;
			m_holder = (ChannelViewHolder)view.getTag();
		}
		TvChannel ch = m_tvList.getChannel(position);
		if(ch != null) {
			String strGuideId = ch.getGuideId();
			// The guide button is hidden for a null id or "no_guide"; otherwise it shows either a
			// download icon for ads or the guide menu icon.
			if(strGuideId != null && strGuideId.compareToIgnoreCase("no_guide") != 0) {
        if(isAdvChannel(strGuideId)) {
          m_holder.chGuide.setImageResource(R.drawable.download_adv);
          m_holder.chGuide.setVisibility(View.VISIBLE);
        }
        else {
          m_holder.chGuide.setImageResource(R.drawable.tvguide_button_menus);
          m_holder.chGuide.setVisibility(View.VISIBLE);
        }
			}
			else m_holder.chGuide.setVisibility(View.GONE);
			
			if(isAdvChannel(strGuideId)) {
			  final int w=65;
			  final int h=50;
			  // The pixels are stored row by row, with pixel (i, j) at i + j*w, giving a 65x50
			  // ARGB canvas.
			  int[] colors = new int[w*h];
			  //logo: transparent background with a white frame
        for(int i = 0; i < w; i++)
          for(int j= 0; j < h; j++)
            colors[i+j*w] = 0x00FFFFFF;
        
        // The top and bottom rows skip the corners, which the column loop below then paints.
        for(int i = 1; i < w-1 ; i++) {
          colors[i] = Color.WHITE;
          colors[i + (h-1)*w] = Color.WHITE;
        }
        for(int j= 0; j < h; j++) {
          colors[j*w] = Color.WHITE;
          colors[j*w+w-1] = Color.WHITE;
        }
			  
        Bitmap icon = ch.getIcon();
        if(icon != null) {
          int iconWidth = icon.getWidth();
          int iconHeight = icon.getHeight();
          // Centers the icon on the canvas. A 40x30 icon gives x=12 and y=10; an 80-wide icon
          // gives x=-7, and its columns that fall outside the canvas are skipped.
          int x=(w-iconWidth)/2;
          int y=(h-iconHeight)/2;                
          // An icon larger than 65x50 is cropped to the canvas.
          for(int i=0;i<iconWidth;i++)
            for(int j=0;j<iconHeight;j++){
              int idx = (y+j)*w+x+i;
              if(x+i >= 0 && x+i < w && y+j >= 0 && y+j < h)
                colors[idx] = icon.getPixel(i,j);
            }
        }
        
        Bitmap bmp = Bitmap.createBitmap(colors, w, h,Bitmap.Config.ARGB_8888);
        m_holder.chLogo.setImageBitmap(bmp);
      }
			else {
				// Channel logos are looked up by the channel's image name under img/tvlogo, and
				// the app icon is used when no stream opens.
				String logoFile = "img/tvlogo/" + ch.getImage();
				InputStream ins = null;
				try {
					ins = TvGetUpdateData.getInputStream(m_context, logoFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(ins != null) {
					Bitmap bmp = BitmapFactory.decodeStream(ins);
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					m_holder.chLogo.setImageBitmap(bmp);
				}		
				else 
					m_holder.chLogo.setImageResource(R.drawable.easytv);
			}
			
			m_holder.chTitle.setText(ch.getProgramLabel());
			
				// Only ad rows show the info line; other rows get null, so a recycled row does not
				// keep an ad's text.
				String strInfo = null;
				if(isAdvChannel(strGuideId)) strInfo = ch.getProgramInfo();
				m_holder.chInfo.setText(strInfo);
			
			// A new listener is bound on each draw because recycled views move between positions.
			m_holder.chGuide.setOnClickListener(new GuideButtonListener(position));
		}
		
		return view;
	}

	class GuideButtonListener implements View.OnClickListener {
		
		private int position;
		
		GuideButtonListener(int pos){
			 position=pos;
		}			
		
		public void onClick(View v) {
			Intent intent= new Intent();
			intent.setClass(m_context, TvGuideMainActivity.class);
			
			TvChannel ch = m_tvList.getChannel(position);
			if(ch != null) {
				if(isAdvChannel(ch.getGuideId())) {
					// For ad rows the program id holds the ad id, so the tap starts the ad
					// download instead of opening a guide.
					AppConnect.getInstance(m_context).downloadAd(m_context, ch.getProgramId());
				}
				else {
					String strGuideType = ch.getGuideType();
					// A channel without a guide type falls back to "sina".
					if(strGuideType == null) strGuideType = "sina";
					intent.putExtra("strGuideType", strGuideType);
					intent.putExtra("strGuideId", ch.getGuideId());
					intent.putExtra("strChannelTitle", ch.getProgramLabel());
					m_context.startActivity(intent);
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		TvChannel ch = m_tvList.getChannel(position);
		if(ch != null) {
			String strGuideId = ch.getGuideId();
			// The checks run in order: an ad row reports an ad click, a channel with no sources
			// shows a toast, and a positive play id shows a "version too low" toast and stops
			// before anything is stored.
			if(isAdvChannel(strGuideId)) {
				AppConnect.getInstance(m_context).clickAd(m_context, ch.getProgramId());
			}
			else if(ch.getCount() == 0) {
				Toast showInfo = Toast.makeText(m_context.getApplicationContext(), m_context.getString(R.string.no_connect_address), Toast.LENGTH_SHORT);
				showInfo.setGravity(Gravity.CENTER, 0, 0);
				showInfo.show();				
			}
			else {
				if(ch.getPlayId() > 0) {
					Toast showInfo = Toast.makeText(m_context.getApplicationContext(), m_context.getString(R.string.app_version_too_low), Toast.LENGTH_SHORT);
					showInfo.setGravity(Gravity.CENTER, 0, 0);
					showInfo.show();
					return;
				}
				// The channel is stored as current before any player opens, because openTV puts
				// only the source index into the intent for the normal player.
				TvCurrentPlayChannel.set(m_context, ch);
				//选台记录
				mCurrSel = position;
				notifyDataSetInvalidated();
				// The selection is saved under the list path, so getCurrentSel can restore it the
				// next time this list opens.
				TvConfig.saveListCurrSel(m_context, mListName, mCurrSel);
	
				// With several sources and smart-open turned off, a menu lets the user pick one.
				// Each entry reads like "<net_addr> 1:[label]" and is numbered from 1, while the
				// chosen menu position is passed to openTV from 0. In every other case the first
				// source opens.
				if(ch.getCount() > 1) {
		      if(!TvConfig.getSmartOpenSource(m_context))
		      {
				    EzPopupMenu menu = new EzPopupMenu(m_context);

  					List<TvChannelItem> items = ch.getItems();
  					for(int i = 0; i < items.size(); i++) {
  						String strAddrId = String.format("%s %d:", m_context.getString(R.string.net_addr), i+1);
  						String str = String.format("%s[%s]", strAddrId, items.get(i).getSourceLabel());
  						menu.addItem(str);
  					}
  		    		menu.setOnItemClickListener(new PupupMenuItemClickListener(menu, position));
  		    		menu.showMenu();
						return;
	          }
			    openTV(position, 0);
				}
				else openTV(position, 0);
			}
		}
	}

	private class PupupMenuItemClickListener implements AdapterView.OnItemClickListener {
		private EzPopupMenu menu = null;
		private int ch_idx = 0;

		public PupupMenuItemClickListener(EzPopupMenu owner, int idx){
			menu = owner;
			ch_idx = idx;
		}

		/**
		 * The menu position is the source index, because the entries were added in item order.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(menu != null) menu.dismiss();
			openTV(ch_idx, position);

		}
	}
	
	private PopupWindow popView;
	
	private void removeChannelDialog(Context context, int nIdx) {
    	final int item_idx = nIdx;
	   	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	   	builder.setTitle(context.getString(R.string.alert_dialog_title));
	   	builder.setMessage(context.getString(R.string.remove_from_favorities));
	   	builder.setPositiveButton(R.string.alert_dialog_ok, 
	    	new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	         	// Uses the favorites object the adapter loaded its list from, then redraws the
	         	// rows from m_tvList.
	         	favor.removeChannel(item_idx);
	         	notifyDataSetChanged();
	          }
	        }
	        );
	   	builder.setNegativeButton(R.string.alert_dialog_cancel, 
	       new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	            /* User clicked Cancel */
	            }
	        }
	    	);  
	   	builder.show();					  
	}
	
	private void appendChannelDialog(final Context ctx, final TvChannel ch) {
	   	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	   	builder.setTitle(ctx.getString(R.string.alert_dialog_title));
	   	builder.setMessage(ctx.getString(R.string.add_to_favorities));
	   	builder.setPositiveButton(R.string.alert_dialog_ok, 
	    	new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	     			// A fresh favorites object is created when the user confirms, because favor is
	     			// set only on the favorites path.
	     			TvFavorites favor = new TvFavorites(ctx);
	         	favor.appendChannel(ch);
	          }
	        }
	        );
	   	builder.setNegativeButton(R.string.alert_dialog_cancel, 
	       new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	            /* User clicked Cancel */
	            }
	        }
	    	);  
	   	builder.show();					  
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		TvChannel ch = m_tvList.getChannel(position);
		if(ch != null) {
			// Ad rows and channels without sources ignore a long press. Returning true consumes
			// the long press in every case, so onItemClick does not also fire.
			if(ch.getCount() != 0 && !isAdvChannel(ch.getGuideId())) {
				if(m_nPathType == PATH_FAVORTIES) {
					removeChannelDialog(m_context, position); 
				}
				else
					appendChannelDialog(m_context, ch);
			}
		}
		
		return true;
	}

	private void parseUserXml(String path) {
		InputStream in_stream = null;
		// User XML is read from a plain file path, while bundled lists are read through
		// TvGetUpdateData under the "xml/" prefix.
		File file = new File(path);
		try {
			in_stream = new FileInputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(in_stream != null) {
			TvChannelsParseHandler hXml = new TvChannelsParseHandler(m_context);
			m_tvList = hXml.parse(in_stream);
			if(m_tvList.getCount() > 0) parse_successed = true;
		}		
	}

	private void parsePrograms(String path) {
		InputStream in_stream = null;
		String filename = "xml/" + path;
		try {
			in_stream = TvGetUpdateData.getInputStream(m_context, filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(in_stream != null) {
			TvChannelsParseHandler hXml = new TvChannelsParseHandler(m_context);
			m_tvList = hXml.parse(in_stream);
			if(m_tvList.getCount() > 0) parse_successed = true;
		}
	}
	
	private String getSourcePlayerType(int ch_idx, int item_idx) {
		TvChannelItem item = m_tvList.getChannelItem(ch_idx, item_idx);	
		return item != null ? item.getPlayerType() : null;		
	}

	/**
	 * A source of player type swf opens in the web player with its url and the channel's label.
	 * Otherwise only the source index goes in the intent; the channel was stored with
	 * TvCurrentPlayChannel.set before every call.
	 */
	private void openTV(int ch_idx, int item_idx) {
		// The "selected" extra goes only on the normal player intent; the swf branch replaces the
		// whole intent.
		Intent intent = new Intent(m_context, PlayerActivity.class);
		intent.putExtra("selected", item_idx);
		if("swf".equalsIgnoreCase(getSourcePlayerType(ch_idx, item_idx))) {
			intent = new Intent(m_context, SwfPlayerActivity.class);
			intent.putExtra("url", m_tvList.getChannelItem(ch_idx, item_idx).getUrl());
			intent.putExtra("channel label", m_tvList.getChannel(ch_idx).getProgramLabel());
		}
		m_context.startActivity(intent);
	}
	
  /**
   * Inserts one ad row at index 0 only when ads cannot be forbidden, the list is not empty and the
   * SDK has an ad to offer.
   */
  private void insertAdv() {
    if(!WapsAdv.canForbidAdv(m_context)) {
      int nCount = m_tvList.getCount();
      if(nCount > 0) {
        AdInfo adInfo = AppConnect.getInstance(m_context).getAdInfo();
        if(adInfo != null) {
          TvChannel chAdv = new TvChannel();
          chAdv.setGuideId(m_strAdvFlag);
          chAdv.setProgramId(adInfo.getAdId());			//借用ProgramId
          chAdv.setProgramLabel(adInfo.getAdName());
          chAdv.setProgramInfo(adInfo.getAdText());
          chAdv.setIcon(adInfo.getAdIcon());
          m_tvList.insertAt(0, chAdv);
        }
      }
    }
  }

  private boolean isAdvChannel(String strId) {
    return strId != null && strId.compareToIgnoreCase(m_strAdvFlag) == 0;
  }
  //选台记录
	private String mListName;
	/**
	 * A saved 0 or out-of-range selection falls back to 1 when an ad heads the list, 0 without.
	 * Example: saved 7 in a 5-entry list with an ad gives 1.
	 */
	public int getCurrentSel() {
		int nSel = TvConfig.loadListCurrSel(m_context, mListName);
		int nDefaultSel=1;
		// getCount()==0 is tested first, so row 0 is read only when it exists.
		if (WapsAdv.canForbidAdv(m_context) || getCount() == 0 || !isAdvChannel(m_tvList.getChannel(0).getGuideId())) {
			nDefaultSel=0;
		}
		if(nSel==0 || nSel>=getCount() ) {
			nSel=nDefaultSel;
		}
		mCurrSel = nSel;
		notifyDataSetInvalidated();//清除旧数据，重新显示变更
		return nSel;
	}
  
}
