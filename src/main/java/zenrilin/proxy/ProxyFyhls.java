/*
 * Builds a mobile page address from the channel name and loads it with up to four tries of 5000 ms
 * each. It returns the src attribute of the first video element, or null when loading fails or
 * there is no such element.
 */
package zenrilin.proxy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProxyFyhls {
	public static String getPlayUrl(String url) { 
		String strParseUrl = "http://m.fengyunzhibo.com/tv/" + url + ".htm";
		return getChannelUrl(strParseUrl);
	}
	  
	private static String getChannelUrl(String strParseUrl) {
		String strRet = null;
		Document doc = null;
        int nLoop = 0;
		
		while (doc == null) {
			try {
				doc = Jsoup.parse(new URL(strParseUrl), 5000);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	        if (++nLoop > 3) return strRet;
		}
		
		Elements videoElems = doc.getElementsByTag("video");
		for (Element elem : videoElems) {
			// jsoup's attr gives an empty string, not null, for a missing attribute, so the first
			// video element's value is returned even when it is empty.
			strRet = elem.getElementsByTag("video").attr("src");
			if (strRet != null) {
				return(strRet);
			}
		}
		return null;
	}  
}
