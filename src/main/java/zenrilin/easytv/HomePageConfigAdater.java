/*
 * Supplies the home page grid. The constructor builds a HomePageConfig and parses it once, and
 * getView draws each entry's logo and title at a fixed row height. OpenCatlog sends a tap on an
 * entry to an activity chosen by the entry's type and catalog. removeChannel asks for confirmation
 * before dropping a user entry, and refreshConfig re-parses and redraws the grid. All of these
 * read the one shared config object.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import zenrilin.filechooser.utils.FileUtils;
import zenrilin.helper.TvGetUpdateData;

public class HomePageConfigAdater extends BaseAdapter {
	/**
	 * Holds only the holder of the row being built in the current getView call; it is scratch
	 * space, not state kept per position.
	 */
	private CfgHolder m_holder;
	private Context m_context;
	private HomePageConfig m_cfg;
	/**
	 * Pixel height given to every grid cell.
	 */
	private int m_nItemHeight;
	
	public HomePageConfigAdater(Context context, int nItemHeight){
		m_context = context;
	    m_cfg = new HomePageConfig(context);
	    m_cfg.parseConfig();
	    
	    m_nItemHeight = nItemHeight;
	}
	
	public int getCount(){
		return m_cfg.getCount();
	}
	public Object getItem(int position) {
		return m_cfg.getItem(position);
	}

	public long getItemId(int position){
		return position;
	}
	
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
		View view;
    	if (convertView == null){  
    		// Passing the parent with false gives the row the parent's layout parameters without
    		// attaching it.
    		view = LayoutInflater.from(m_context).inflate(R.layout.item_main_gridview, parent,false);  
            m_holder=new CfgHolder();  
            m_holder.chLogo = (ImageView) view.findViewById(R.id.item_main_image);  
            m_holder.chTitle = (TextView) view.findViewById(R.id.item_main_text);
            view.setTag(m_holder);  
        }else{
        	view = convertView;
            m_holder = (CfgHolder) view.getTag();  
        }
        // The background and size are reset on every call, recycled rows included. For example, an
        // item height of 120 makes every cell full width and 120 pixels tall.
        view.setBackgroundResource(R.drawable.bg_main_gridview);
        
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,m_nItemHeight);

        view.setLayoutParams(param); 
        
        // Null only for an out-of-range position; the row then keeps whatever logo and title a
        // recycled view already had.
        HomePageConfigItem cfg = m_cfg.getItem(position);
        if ( cfg != null )
        {
        	InputStream ins = null;
			// For example, an image named "title_favorites.png" is read from
			// "img/tvlogo/title_favorites.png".
			String logoFile = "img/tvlogo/" + cfg.getImage();
			
			try {
				ins = TvGetUpdateData.getInputStream(m_context,logoFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(ins != null){
				//得到位图对象
				Bitmap bmp= BitmapFactory.decodeStream(ins);
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//显示位图
				m_holder.chLogo.setImageBitmap(bmp);
			}
			else{
				m_holder.chLogo.setImageResource(R.drawable.default_easytv);
			}
			
			m_holder.chTitle.setText(cfg.getTitle());      	
        }
        return view;  
    }
   
    private class CfgHolder { 
    	ImageView chLogo; 
    	TextView chTitle;  
    }     
    public void OpenCatlog(int nIdx){
    	// nIdx must be a valid index and the entry must have a type. A "default" entry must also
    	// have a catalog, and a "user" entry a source.
    	HomePageConfigItem item = m_cfg.getItem(nIdx);
    	if ( item.getType().equalsIgnoreCase("default") )
    	{
    		// "single" opens the channel list for the source, and "multi" passes the source as the
    		// catalog file name to the multi-program screen. Any other catalog does nothing.
    		if (item.getCatalog().equalsIgnoreCase("single") )
    		{
    			Intent intent = new Intent();
	            intent.putExtra("source", item.getSource());
	            intent.putExtra("title", item.getTitle());
	            intent.setClass(m_context, TvChannelsActivity.class);  
	            m_context.startActivity(intent);		
    		}
    		else if(item.getCatalog().equalsIgnoreCase("multi") )
    		{
    			Intent intent = new Intent();
    			intent.setClass(m_context, TvMultiProgramsActivity.class);
    			intent.putExtra("catlogFilename", item.getSource());
    			m_context.startActivity(intent);		
    		}
    	}
    	else if ( item.getType().equalsIgnoreCase("favorites") )
    	{
        	OpenFavorities();    		
    	}
    	else if ( item.getType().equalsIgnoreCase("user") )
    	{
    		String strFilename = item.getSource();
            String ext = FileUtils.getExtension(strFilename);              	    		
            
            Intent intent = new Intent();
            intent.putExtra("source", strFilename);
            intent.putExtra("title", item.getTitle());
            // The extension is compared with a leading dot. Any other extension sends no pathType.
            if ( ext.compareToIgnoreCase(".txt") == 0 )
            {
	            intent.putExtra("pathType", TvChannelsAdapter.PATH_USER_TXT);            	    		
            }
            else if(ext.compareToIgnoreCase(".xml") == 0)
            {
	            intent.putExtra("pathType", TvChannelsAdapter.PATH_USER_XML);            	    		            	
            }
            intent.setClass(m_context, TvChannelsActivity.class);  
            m_context.startActivity(intent);		    		
    	}
    	else if(item.getType().equalsIgnoreCase("append") ){
    		Intent intent = new Intent();
    		// The result comes back to the hosting activity with request code REQUEST_APPEND, so
    		// m_context must be an Activity here.
    		intent.setClass(m_context, UserPlaylistActivity.class);
    		((Activity) m_context).startActivityForResult(intent,HomeActivity.REQUEST_APPEND);
    	}
    }
    
    /**
     * Re-reads every source, so user entries added or removed elsewhere appear.
     * notifyDataSetChanged then makes the grid redraw its rows.
     */
    public void refreshConfig(){
    	m_cfg.parseConfig();
    	notifyDataSetChanged();
    }
    public void removeChannel(int nIdx){
    	final HomePageConfigItem item = m_cfg.getItem(nIdx);

    	// Only user entries can be removed; other types are ignored and no dialog is shown.
    	if ( item.getType().equalsIgnoreCase("user") )
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(m_context); 
    		builder.setTitle(m_context.getString(R.string.alert_dialog_title));
    		builder.setMessage(m_context.getString(R.string.remove_from_mainpage));
    		builder.setPositiveButton(R.string.alert_dialog_ok,  
    				new DialogInterface.OnClickListener() {            
    			public void onClick(DialogInterface dialog, int whichButton) 
    			{  
    				// The grid is refreshed only on success, so a failed removal leaves it
    				// unchanged.
    				boolean ret = TvUserDefineChannels.removeChannel(item);
    				if ( ret ){
    					refreshConfig();
    				}
    			}  
    		});  
    		
    		builder.setNegativeButton(R.string.alert_dialog_cancel,  
    				new DialogInterface.OnClickListener() {            
    			public void onClick(DialogInterface dialog, int whichButton) 
    			{  
    				
    			}  
    		});  
    		
    		builder.show();    		
    	}
    }
    
    private void OpenFavorities(){
        // The favorites are read again on each tap. A missing or empty list opens the information
        // screen. Otherwise the channel screen receives the favorites file and is tagged with
        // PATH_FAVORTIES.
        TvFavorites favor = new TvFavorites(m_context);
        TvChannelList chList = favor.getChannelList();
        if (chList == null || chList.getCount() == 0 ){
        	Intent intent = new Intent();
		    intent.setClass(m_context, FavoritesInfoActivity.class);
		    m_context.startActivity(intent);
        }
        else {
            String strXmlFile = TvFavorites.getFilename();
            String strTitle = m_context.getString(R.string.home_catlog_favorites);
            Intent intent = new Intent();
            intent.putExtra("source", strXmlFile);
            intent.putExtra("title", strTitle);
            intent.putExtra("pathType", TvChannelsAdapter.PATH_FAVORTIES);            	    		            	
            intent.setClass(m_context, TvChannelsActivity.class);  
            m_context.startActivity(intent);		        	
        }    	
    }
}
