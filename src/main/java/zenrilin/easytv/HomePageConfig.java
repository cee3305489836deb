/*
 * Builds the ordered list of home page entries. parseConfig clears the list, reads the default XML
 * config, adds a fixed favorites entry, appends the user-defined channels and ends with a fixed
 * append entry. Callers read entries by index through getCount and getItem. The list is a
 * snapshot, so parseConfig has to run again before later changes show up.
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

public class HomePageConfig {
	private List<HomePageConfigItem> m_cfgs;
	private Context m_context;
	
	private String defHomeConfigFile;
	
	public HomePageConfig(Context context){
		m_cfgs = new ArrayList<HomePageConfigItem>();
		defHomeConfigFile = "home_config.xml";
		m_context = context;
	}
	
	public int getCount(){
		return m_cfgs.size();
	}
	
	public HomePageConfigItem getItem(int nIdx){
		// Any index outside the list, negative ones included, gives null instead of throwing.
		return (nIdx >= 0 && nIdx < m_cfgs.size()) ? m_cfgs.get(nIdx) : null;
	}
	
	public void parseConfig(){
		m_cfgs.clear();
		
		parseDefaultConfig(defHomeConfigFile);
		
		// The adapter dispatches on the type "favorites"; the source is empty. Example: with 3
		// default entries and 2 user entries, favorites sits at index 3, the user entries at 4 and
		// 5, and append at 6.
		HomePageConfigItem favoritesItem = new HomePageConfigItem("我的收藏", "title_favorites.png",
				"favorites","","single");
		m_cfgs.add(favoritesItem);
		
	    List<HomePageConfigItem> user_cfgs = TvUserDefineChannels.getChannels();
	    if ( user_cfgs != null )
	    {
	    	for(int i = 0; i < user_cfgs.size(); ++i){
	    		m_cfgs.add(user_cfgs.get(i));
	    	}
	    }
	    
	    // Added last on every parse, so the append entry is always the final item.
	    HomePageConfigItem appendItem = new HomePageConfigItem("添加", "title_append.png",
	    		  "append","","single");
		m_cfgs.add(appendItem);			
	}	
	
	public void parseDefaultConfig(String filename){
		// For example, "home_config.xml" becomes "xml/home_config.xml".
		String strPath = "xml/" + filename;
		InputStream in_stream = null;
		try {
			// On an IOException the stream stays null, so the default entries are skipped and only
			// the fixed and user entries remain.
			in_stream = TvGetUpdateData.getInputStream(m_context,strPath);
		} catch (IOException e) {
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
	}
	
	/**
	 * Returns null when no tag carries a src attribute. On a parse error, the items read before
	 * the error are still returned. The stream is closed either way.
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
	            		// Nesting depth does not matter. Any other attribute that is absent is
	            		// passed into the item as null.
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
		try {
			in_stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cfgs;
	}
	
}
