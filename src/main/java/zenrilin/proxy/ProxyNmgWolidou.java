/*
 * Treats url as a full page address and loads it with up to four tries of 5000 ms each. It returns
 * the href of the first ref element, or null if loading fails or no such element exists.
 */
package zenrilin.proxy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProxyNmgWolidou {
	public static String getPlayUrl(String url) { 
		String ret_url = null;
        Document doc = null;
        int nLoop = 0;
        
        while (doc == null) {
			try {
				doc = Jsoup.parse(new URL(url), 5000);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	        if (++nLoop > 3) return ret_url;
		}
		
		Elements elems = doc.getElementsByTag("ref");
		for (Element e : elems) {
			ret_url = e.attr("href");
			break;
		}
		return ret_url;
	}	  
}
