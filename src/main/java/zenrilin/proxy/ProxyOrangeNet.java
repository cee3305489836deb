package zenrilin.proxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenrilin.helper.GetUrlContent;

public class ProxyOrangeNet {
	/**
	 * The first http:// address ending in .m3u8 in the page at url, or null.
	 */
	public static String getPlayUrl(String url) { 
		String strText = GetUrlContent.get(url);
		if (strText == null) return null;
		
		Matcher matcher = Pattern.compile("http://[^\\s\"'<>]*?\\.m3u8").matcher(strText);
		return matcher.find() ? matcher.group() : null;
	}	  
}
