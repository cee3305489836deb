/*
 * Holds the catalog entries read from an XML file opened through TvGetUpdateData. parseCatlog
 * appends one TvCatlogItem for each start tag that has a src attribute. getItem returns null for
 * any index outside the list.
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

public class TvCatlog {
	
	private List<TvCatlogItem> m_catlogs;
	private Context m_context;
	
	public TvCatlog(Context context){
		m_catlogs = new ArrayList<TvCatlogItem>();
		m_context = context;
	}
	
	public int getCount(){
		return m_catlogs.size();
	}
	
	public TvCatlogItem getItem(int nIdx){
		
		if(nIdx < 0 || nIdx >= m_catlogs.size())
			return null;
		return m_catlogs.get(nIdx);
	}
	
	/**
	 * Reads "xml/" plus the name; if no stream opens, the list is left unchanged. Each call
	 * appends, so parsing twice duplicates entries. A parse error stops parsing but keeps the
	 * entries already added, and the stream is closed in both cases.
	 */
	public void parseCatlog(String filename){
		String strPath = "xml/"+filename;
		InputStream in_stream = null;
		try {
			in_stream = TvGetUpdateData.getInputStream(m_context, strPath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(in_stream == null)
			return; 
		try{
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();			
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			xmlPullParser.setInput(in_stream, "UTF-8");
			
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				
				switch(eventType){
					case XmlPullParser.START_TAG :{
						// Tag names are not checked, and a missing title, id or img is stored as
						// null.
						String strTitle = xmlPullParser.getAttributeValue("", "title");
						String strId = xmlPullParser.getAttributeValue("", "id");
						String strImg = xmlPullParser.getAttributeValue("", "img");
						String strSrc = xmlPullParser.getAttributeValue("", "src");
						// This break leaves only the switch, so next() still advances the parser.
						if( strSrc == null)
							break;
						TvCatlogItem item = new TvCatlogItem(strId, strTitle, strImg, strSrc);
						m_catlogs.add(item);					
					}
				}
				eventType = xmlPullParser.next();
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			in_stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
