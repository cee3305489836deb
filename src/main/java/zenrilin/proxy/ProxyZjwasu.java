package zenrilin.proxy;

import zenrilin.helper.GetUrlContent;
import zenrilin.helper.StringToAscii;

public class ProxyZjwasu {
	public static String getPlayUrl(String url) { 
		String ret_url = null;
		String strAscii = StringToAscii.convert(url);
		
		String strUrl = "http://pclive.wasu.tv/5B63686E5D575330303030303030317C" + strAscii + "7C317C383030307CE6B599E6B19FE58DABE8A7867C72746D707C666C765B2F63686E5D5B74735D307C687474705B2F74735DVSDNSOOONERCOM00?swax_rt=js";
		String strText = GetUrlContent.get(strUrl);
		
		if (strText != null) {
			// Takes the text between the first '="' and the first '";', e.g. var u="X"; gives X; null without them.
			int start = strText.indexOf("=\"") + 2;
			int end = strText.indexOf("\";");
			if (start >= 2 && end >= start)
				ret_url = strText.substring(start, end);
		}
		
		return ret_url;
	}	  
}
