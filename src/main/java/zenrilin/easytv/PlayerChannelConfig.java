/*
 * Builds the player's channel list from the same sources as the home page but without its fixed
 * favorites and append entries: default entries from XML first, then user-defined channels. It
 * records how many entries came from the defaults. An index below getSystemDefaultConfigCount
 * therefore refers to a default entry, and any higher index to a user entry. parseConfig must run
 * before the count or the items mean anything.
 */
package zenrilin.easytv;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zenrilin.helper.TvGetUpdateData;

public class PlayerChannelConfig {
	private List<HomePageConfigItem> m_cfgs;
	private Context m_context;
	
	private String defHomeConfigFile;
	/**
	 * Number of leading entries that came from the default file; 0 until a parse has run.
	 */
	private int mSystemDefaultConfigCount;
	
	public PlayerChannelConfig(Context context){
		m_cfgs = new ArrayList<HomePageConfigItem>();
		defHomeConfigFile = "home_config.xml";
		m_context = context;
		mSystemDefaultConfigCount = 0;
	}
	
	public int getCount(){
		return m_cfgs.size();
	}
	
	public int getSystemDefaultConfigCount()
	{
		return mSystemDefaultConfigCount;
	}
	
	public HomePageConfigItem getItem(int nIdx){
		// Any index outside the list gives null instead of throwing.
		return (nIdx >= 0 && nIdx < m_cfgs.size()) ? m_cfgs.get(nIdx) : null;
	}
	
	public void parseConfig(){
		m_cfgs.clear();
		
		parseDefaultConfig(defHomeConfigFile);
		
	    // Appended after the default count is recorded. For example, 4 defaults and 2 user
	    // channels give getCount 6 and a system count of 4, with the user entries at indexes 4 and
	    // 5.
	    List<HomePageConfigItem> user_cfgs = TvUserDefineChannels.getChannels();
	    if ( user_cfgs != null )
	    {
	    	for(int i = 0; i < user_cfgs.size(); ++i){
	    		m_cfgs.add(user_cfgs.get(i));
	    	}
	    }
	}	
	
	public void parseDefaultConfig(String filename){
		String strPath = "xml/" + filename;
		InputStream in_stream = null;
		try {
			in_stream = TvGetUpdateData.getInputStream(m_context,strPath);
		} catch (IOException e) {
			// If the file cannot be opened, no defaults are added and the system count becomes the
			// current list size.
			e.printStackTrace();
		}
		
		if ( in_stream != null )
		{
			List<HomePageConfigItem> cfgs = getConfig(in_stream);
			if ( cfgs != null ){
				for(int i = 0; i < cfgs.size(); ++i){
					m_cfgs.add(cfgs.get(i));
				}
			}
		}
		
		// This counts the whole list, so it equals the number of defaults only when the list
		// started empty, which parseConfig ensures by clearing it first.
		mSystemDefaultConfigCount = m_cfgs.size();
	}
	
	/**
	 * Parses in the same way as the home page config. Every start tag with a src attribute becomes
	 * one item, and the result is null when no tag has one. Items read before a parse error are
	 * still returned.
	 */
	public static List<HomePageConfigItem> getConfig(InputStream in_stream)
	{
		List<HomePageConfigItem> cfgs = null;
		try
        { 
        	XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance(); 
        	XmlPullParser xmlPullParser = pullFactory.newPullParser(); 

			xmlPullParser.setInput(in_stream,"UTF-8");
			
			int eventType = xmlPullParser.getEventType();

	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            	case XmlPullParser.START_DOCUMENT:
	            		//开始文档时不需要做任何处理
	            		break;
	            	case XmlPullParser.START_TAG:
	            		//开始标签：读取属性，含src属性的标签作为一个配置项
	            		String strTitle = xmlPullParser.getAttributeValue("", "title");
	            		String strImg = xmlPullParser.getAttributeValue("", "img");
	            		String strType = xmlPullParser.getAttributeValue("", "type");
	            		String strSrc = xmlPullParser.getAttributeValue("", "src");
	            		String strCatlog = xmlPullParser.getAttributeValue("", "catlog");
	            		if ( strSrc != null )
	            		{
		            		if ( cfgs == null )
		            		{
		            			cfgs = new ArrayList<HomePageConfigItem>();
		            		}
		            		HomePageConfigItem item = new HomePageConfigItem(strTitle,strImg,strType,strSrc,
		            				strCatlog);
		            		cfgs.add(item);
	            		}
	            		break;
	            	case XmlPullParser.END_TAG:
	            		//结束标签时不需要做任何处理
	            		break;
	            }
	            eventType = xmlPullParser.next();
	        }
        }
		catch(Exception e)
        { 
			e.printStackTrace();
        } 
		// Closing runs after the try block, so the stream is closed even when parsing throws.
		try {
			in_stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cfgs;
	}
	
}
