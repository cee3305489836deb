/*
 * Turns a stream name into a playlist address by requesting one fixed XML endpoint, reading the
 * text of its first m3u8 element and replacing the path segment between /live/ and /playlist with
 * the given name. getPlayUrl does the request and the splicing, and getAddress does the XML scan.
 */
package zenrilin.proxy;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProxyAllook
{
	private final static String LOGTAG = "ProxyAllook";
	private final static String strParseUrl = "http://mbp.allook.cn/ajax/DealRequest.do?cls=LiveVideo_view&programType=liveVideo&liveVideoId=57&virtualId=c86ef4cafffa4614a2145baad1a6bb4d&platformRecordId=4304531&version=wap-v1.5&product=1&terminal=1&os_type=android"; 
	  
	/**
	 * The request itself is fixed; url is only spliced into the address read from the response.
	 * Returns null if the response has no m3u8 element, the address has no /playlist part or the
	 * request fails.
	 */
	public static String getPlayUrl(String url) {
		String ret_url = null;
		
		Log.d(LOGTAG, strParseUrl);
		URL allook_url = null;
		try {
			allook_url = new URL(strParseUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		try {
            // 使用HttpURLConnection打开连接  
            HttpURLConnection conn = (HttpURLConnection) allook_url.openConnection();  
            conn.setDoInput(true);
            conn.connect();
            InputStream ins = conn.getInputStream();
            String strAddr = getAddress(ins);
            if (strAddr != null && strAddr.contains("/playlist"))
            {
            	int pos1 = strAddr.indexOf("/live/") + 6;
            	int pos2 = strAddr.indexOf("/playlist");
            	
            	String strStart = strAddr.substring(0, pos1);
            	String strEnd = strAddr.substring(pos2);
            	ret_url = strStart + url + strEnd;
            	Log.v(LOGTAG, ret_url);
            }
            ins.close();
        } catch (IOException e) {
        	e.printStackTrace();
        } 
		
		return ret_url;
	}
	
	/**
	 * Walks the pull events until the first start tag named m3u8 in any letter case and returns
	 * its text; reaching the end of the document, or any parse exception, gives null.
	 */
	private static String getAddress(InputStream inStream) {
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			
			 // 设置输入流 并指明编码方式 
			xmlPullParser.setInput(inStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xmlPullParser.getName().equalsIgnoreCase("m3u8")) {
						// nextText returns the element's text only when its content is plain text;
						// a nested tag makes it throw, and the catch below turns that into null.
						return xmlPullParser.nextText();
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
