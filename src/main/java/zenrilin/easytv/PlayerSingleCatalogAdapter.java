/*
 * Builds a channel list from one of four sources chosen by the path type: a bundled program XML
 * read through TvGetUpdateData, the saved favorites, a user text file converted by TvListConvert,
 * or a user XML file. parseSuccessed lets the caller check whether a usable list was loaded. Each
 * row shows a channel's program label, and the selected row is tinted. A click shows a centered
 * toast for a channel with no address or a positive play id. Any other channel becomes the
 * selection and is passed to PlayerActivity.PlayCatalogSelect.
 */
package zenrilin.easytv;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import zenrilin.helper.TvGetUpdateData;

public class PlayerSingleCatalogAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	
	/**
	 * These constants pick the branch in the constructor; any other value falls to default,
	 * leaving m_tvList null and parse_successed false.
	 */
	public static final int PATH_NORMAL		= 0;
	public static final int	PATH_FAVORTIES	= 1;
	public static final int PATH_USER_TXT	= 2;
	public static final int PATH_USER_XML	= 3;
	
	private Context 		m_context 		= null;
	/**
	 * In the two XML branches this is set only when the parsed list is non-empty. The favorites
	 * and text branches set it for any non-null list, even an empty one.
	 */
	private boolean			parse_successed	= false;
	private ChannelViewHolder mHolder 		= null;
	private int 			m_nPathType		= PATH_NORMAL;
	private TvFavorites		favor			= null;
	private int 	mSelectedPosition 		= 0;
	/**
	 * Set by whichever constructor branch runs; every accessor and the click handler read channels
	 * from it.
	 */
	TvChannelList 			m_tvList 		= null;
	
	private class ChannelViewHolder {
		TextView chTitle; // 通道名称
	}

	public PlayerSingleCatalogAdapter(Context context, String path, int path_type) {		
		m_context		= context;
		parse_successed	= false;
		m_nPathType		= path_type;
		
		switch ( m_nPathType ) {
			case PATH_NORMAL: {
				// 解析节目列表
				parsePrograms(path);
				}break;
			case PATH_FAVORTIES: {
				favor = new TvFavorites(context);
				m_tvList	 = favor.getChannelList();
				if (m_tvList != null)
					parse_successed	= true;				
				}break;
			case PATH_USER_TXT:{
				TvListConvert tvCvt = new TvListConvert(m_context);
				tvCvt.convert(path);
				m_tvList 	= tvCvt.getChannelList();
				if (m_tvList != null)
					parse_successed	= true;				
				}break;
			case PATH_USER_XML:{
				// 解析用户导入列表
				parseUserXml(path);
				}break;			
			default:
				break;
		}
	}
	
	public boolean parseSuccessed()
	{
		return parse_successed;
	}
	
	@Override
	public int getCount() {
		return m_tvList.getCount();
	}

	@Override
	public Object getItem(int position) {
		return m_tvList.getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (layout == null) {
			layout = LayoutInflater.from(m_context).inflate(
					R.layout.player_channel_list_item, parent, false);
			mHolder 		= new ChannelViewHolder();
			mHolder.chTitle = ((TextView) layout.findViewById(R.id.player_channel_item_text));			
			layout.setTag(mHolder);
		} else {
			mHolder = (ChannelViewHolder) layout.getTag();
		}
		// Both branches set a color because a recycled row may still carry the tint from another
		// position.
		if (mSelectedPosition == position) {
			mHolder.chTitle.setTextColor(Color.rgb(255, 102, 51));
		} else {
			mHolder.chTitle.setTextColor(Color.WHITE);
		}
		TvChannel ch = m_tvList.getChannel(position);
		if (ch != null) {
			mHolder.chTitle.setText(ch.getProgramLabel());			
		}
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TvChannel ch = m_tvList.getChannel(position);
		if (ch != null) {
			// The checks run in order: zero addresses first, then a positive play id. A rejected
			// click only shows a toast and keeps the previous selection.
			if (ch.getCount() == 0) {
				Toast showInfo = Toast.makeText(m_context.getApplicationContext(),
						m_context.getString(R.string.no_connect_address), Toast.LENGTH_SHORT);
				showInfo.setGravity(Gravity.CENTER, 0, 0);
				showInfo.show();				
			}
			else if(ch.getPlayId() > 0) {
				Toast showInfo = Toast.makeText(m_context.getApplicationContext(),
						m_context.getString(R.string.app_version_too_low), Toast.LENGTH_SHORT);
				showInfo.setGravity(Gravity.CENTER, 0, 0);
				showInfo.show();				
			}			
			else {
				// The tint moves only for a channel that will actually be played.
				mSelectedPosition = position;
				notifyDataSetInvalidated();							
				// This cast requires the context to be a PlayerActivity.
				PlayerActivity 		pa = (PlayerActivity)m_context;
				pa.PlayCatalogSelect(ch);
			}
		}	
	}
	
	private void parseUserXml(String path)
	{
		InputStream 	in_stream 	= null;		
		File			file		= new File ( path );
		// If the file cannot be opened, the exception is printed and in_stream stays null, so
		// parsing is skipped and parse_successed stays false.
		try {
			in_stream 	=	new FileInputStream ( file );
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (in_stream != null){
			TvChannelsParseHandler 	hXml = new TvChannelsParseHandler(m_context);
			m_tvList	= hXml.parse(in_stream);
			if (m_tvList.getCount() > 0)
				parse_successed	= true;
		}		
	}
	
	private void parsePrograms(String path)
	{
		InputStream 	in_stream 	= null;		
		// The name is looked up under the "xml/" prefix; for example, path "a.xml" is requested as
		// "xml/a.xml".
		String			filename	= "xml/" + path;
		try {
			in_stream = TvGetUpdateData.getInputStream(m_context, filename);
		} catch (IOException e) {
			e.printStackTrace();
		}			
		// A stream that could not be obtained leaves m_tvList untouched and parse_successed false.
		if (in_stream != null){
			TvChannelsParseHandler 	hXml = new TvChannelsParseHandler(m_context);
			m_tvList	= hXml.parse(in_stream);
			if (m_tvList.getCount() > 0)
				parse_successed	= true;
		}		
	}
}
