/*
 * Resolves a channel node id in three steps: load the detail page and take the query of the first
 * link inside a zb_btn element, fetch play.msp with that query, then pull the first url value out
 * of the returned text. Any step that yields nothing makes getPlayUrl return null.
 */
package zenrilin.proxy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import zenrilin.helper.GetUrlContent;

public class ProxyCnlivetv {
	public static String getPlayUrl(String url) { 
		String strParseUrl = "http://www.cnlivetv.com/wap/wapPages/page/liveDetail/index.jsp?nodeId=" + url;
		String strNextUrl = getNextUrl(strParseUrl);
		if (strNextUrl != null) {
			String strChannel = GetUrlContent.get(strNextUrl);
			if (strChannel != null) {
				return getChannelUrl(strChannel);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	private static String getNextUrl(String strParseUrl) {
		String strRet = null;
		Document doc = null;
        int nLoop = 0;
		
		// Loads the page with a 5000 ms timeout per try and gives up with null once the counter
		// passes 3, so the page is fetched at most four times.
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
		
		Elements liveElems = doc.getElementsByClass("zb_btn");
		for (Element elem : liveElems) {
			Elements hrefElems = elem.getElementsByAttribute("href");
			for (Element href : hrefElems) {
				String strSrc = href.getElementsByTag("a").attr("href");
				if (strSrc != null) {
					int start = strSrc.indexOf("?");
					if (start > 0) {
						String strCnlive = "http://www.cnlivetv.com/play.msp";
						
						strRet = strCnlive + strSrc.substring(start);
						return(strRet);
					}
				}
			}
		}
		return strRet;
	}
	
	private static String getChannelUrl(String strParser) {
		Pattern pattern = Pattern.compile("\"url\":\"(.*?)\"",Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(strParser);
		
		String channel_url = null;
		
		if (matcher.find()) {
			
			  String strResult = matcher.group();
			  
			  // drop the leading "url":" and the closing quote
			  int len = strResult.length();
			  int start = 7;
			  int end = len - 1;
			  channel_url = strResult.substring(start, end);
			  channel_url = channel_url.replaceAll("\\\\", "");
		}
		
		return channel_url;
		
	}
	  
}
