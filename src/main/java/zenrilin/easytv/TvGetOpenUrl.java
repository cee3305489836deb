/*
 * Maps a channel's source id and stream address to the address the player should open. The
 * constructor loads rewrite rules from xml/addr_header.xml through TvGetUpdateData. Both lookups
 * then scan that rule list by id, ignoring case. getDestUrl first hands a fixed set of ids to
 * their proxy classes. For other ids it wraps the address with the matching rule's src prefix and
 * ext suffix, or returns it unchanged when no rule matches.
 */
package zenrilin.easytv;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zenrilin.helper.TvGetUpdateData;
import zenrilin.proxy.ProxyAllook;
import zenrilin.proxy.ProxyCnlivetv;
import zenrilin.proxy.ProxyFyhls;
import zenrilin.proxy.ProxyNmgWolidou;
import zenrilin.proxy.ProxyOrangeNet;
import zenrilin.proxy.ProxyTotiptv;
import zenrilin.proxy.ProxyZjwasu;

public class TvGetOpenUrl
{
	private Context m_context = null;
	/**
	 * Holds one map per rule with keys id, src, ext and valid. id is never null, valid is always
	 * "true" or "false", and src and ext may be null.
	 */
	private List<Map<String, String>> m_headerList = new ArrayList<Map<String, String>>();

	TvGetOpenUrl(Context context)
	{
		m_context = context;
		parseHeader();
	}
	
	public boolean isValidAddr(String id)
	{
		// The first rule with a matching id decides; an id with no rule counts as valid.
		for(int i = 0; i < m_headerList.size(); i++)
		{
			if(id.compareToIgnoreCase(m_headerList.get(i).get("id")) == 0)
			{
				return (m_headerList.get(i).get("valid").compareToIgnoreCase("false") != 0);
			}
		}

		return true;
	}
	
	public String getDestUrl(String id, String url)
	{
		String ret_str = null;	

		// Proxy ids return before the rule list is read, so their valid flag is not checked here.
		if(id.compareToIgnoreCase("orange_net") == 0)
		{
			return ProxyOrangeNet.getPlayUrl(url);
		}
		else if(id.compareToIgnoreCase("nmg_wolidou") == 0)
		{
			return ProxyNmgWolidou.getPlayUrl(url);
		}
		else if(id.compareToIgnoreCase("eztv_allook") == 0)
		{
			return ProxyAllook.getPlayUrl(url);
		}
		else if(id.compareToIgnoreCase("eztv_cnlive") == 0)
		{
			return ProxyCnlivetv.getPlayUrl(url);
		}
		else if(id.compareToIgnoreCase("eztv_zjwasu") == 0)
		{
			return ProxyZjwasu.getPlayUrl(url);
		}
		else if(id.compareToIgnoreCase("eztv_fyhls") == 0)
		{
			return ProxyFyhls.getPlayUrl(url);
		}
		
		String strDynExt = null;
		// Only totiptv gets a dynamic code, fetched before the rule scan and appended after ext;
		// without a totiptv rule the code is dropped and the address comes back as it is.
		if(id.compareToIgnoreCase("totiptv") == 0)
		{
			strDynExt = ProxyTotiptv.getDynCode();
		}
		
		for(int i = 0; i < m_headerList.size(); i++)
		{
			if(id.compareToIgnoreCase(m_headerList.get(i).get("id")) == 0)
			{
				if(m_headerList.get(i).get("valid").compareToIgnoreCase("false") == 0)
				{
					return null;
				}
				String src = m_headerList.get(i).get("src");
				String ext = m_headerList.get(i).get("ext");
				// A null src or ext is skipped; with src "A", url "b" and ext "C" the result is
				// "AbC".
				if(src == null)
				{
					ret_str = url;
				}
				else
				{
					ret_str = src + url;
				}
				if(ext != null)
				{
					ret_str = ret_str + ext;
				}
				if(strDynExt != null)
				{
					ret_str = ret_str + strDynExt;
				}
				return ret_str;				
			}
		}
		
		return url;
	}

	private void parseHeader()
	{
		InputStream in = null;
		String filename = "xml/addr_header.xml";
		try
		{
			in = TvGetUpdateData.getInputStream(m_context, filename);
		} catch (IOException e2)
		{
			e2.printStackTrace();
		}
		
		// If the stream can't be obtained, the list keeps its initial empty state, so every id
		// counts as valid.
		if(in == null) return;
		
		try
		{
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		    XmlPullParser xmlPullParser;
			xmlPullParser = pullFactory.newPullParser();
		    xmlPullParser.setInput(in, "UTF-8");
		    int eventType = xmlPullParser.getEventType();

		    while (eventType != XmlPullParser.END_DOCUMENT)
		    {
		        switch (eventType)
		        {
		            // START DOCUMENT
		        	case XmlPullParser.START_DOCUMENT:
		        		// The list is made anew here. If the file cannot be opened, it stays empty.
		        		m_headerList = new ArrayList<Map<String, String>>(); 
		        		break;
		            // START TAG
		        	case XmlPullParser.START_TAG:
		        	{
		        		// Any start tag with an id attribute becomes a rule, whatever its tag
		        		// name.
		        		String strId = xmlPullParser.getAttributeValue(null, "id");
		        		String strSrc = xmlPullParser.getAttributeValue(null, "src");
		        		String strExt = xmlPullParser.getAttributeValue(null, "ext");
		        		String strIsValidAddr = xmlPullParser.getAttributeValue(null, "valid");
		        		
		        		if(strId != null)
		        		{
		        			Map<String, String> header = new HashMap<String, String>();
		        			header.put("id", strId);
		        			header.put("src", strSrc);
		        			header.put("ext", strExt);
		        			// Only an explicit valid="false", in any case, disables a rule; a
		        			// missing attribute counts as true.
		        			if("false".equalsIgnoreCase(strIsValidAddr))
		        			{
		        				header.put("valid", "false");
		        			}
		        			else
		        			{
		        				header.put("valid", "true");
		        			}
		        			
		        			m_headerList.add(header);
		        		}
		        		break;
		        	}
		            // END TAG
		    		case XmlPullParser.END_TAG:
		    			break;
		            // TEXT
		    		case XmlPullParser.TEXT:
		    			break;
		        }
		        eventType = xmlPullParser.next();
		    }
		} catch (Exception e)
		{
			// A parse error stops reading but keeps the rules already added.
			e.printStackTrace();
		}
		try
		{
			// The stream is closed after parsing, whether or not it succeeded.
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
