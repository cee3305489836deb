/*
 * Builds guide page addresses for one guide source and turns a downloaded page into list rows.
 * loadGuide fetches the page through getHtmlString and parses it with Jsoup. For today's guide it
 * first asks getCurrentProgramTime which start time covers the clock. It then appends one map,
 * with time, program, brief and img keys, to the caller's list for each li under a pgmain element
 * that has a non-empty span.
 */
package zenrilin.easytv;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TvGetGuideFromTvmao
{
	public static String getGuideUrl(Context ctx, String strGuideId, int week_idx)
	{
		// The prefix comes from a string resource and is joined straight to the id. A week_idx of
		// 1 to 7 adds a day suffix, so 3 gives prefix + id + "-w3.html"; any other value leaves no
		// suffix.
		String strPrefix = ctx.getString(R.string.guide_tvmao_prefix); 
		String strUrl = strPrefix + strGuideId;
		switch(week_idx)
		{
			case 1:
				strUrl += "-w1.html";
				break;
			case 2:
				strUrl += "-w2.html";
				break;
			case 3:
				strUrl += "-w3.html";
				break;
			case 4:
				strUrl += "-w4.html";
				break;
			case 5:
				strUrl += "-w5.html";
				break;
			case 6:
				strUrl += "-w6.html";
				break;
			case 7:
				strUrl += "-w7.html";
				break;
		}
		return strUrl;		
	}

	// 通过连接获取网页源代码
	private static String getHtmlString(String strUrl)
	{
		// Stays null on any failure, including responses with status 300 or above, which
		// BasicResponseHandler rejects; the finally block shuts the client down either way.
		String html = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try
		{
			URI uri = new URI(strUrl);
			HttpGet httpget = new HttpGet(uri);

			BasicResponseHandler responseHandler = new BasicResponseHandler();
			html = httpclient.execute(httpget, responseHandler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}
		return html;
	}

	public synchronized static int loadGuide(List<Map<String, Object>> list, String strUrl, boolean is_today)
	{
		// The index counts only rows added by this call, starting at 0, so it matches list
		// positions only when the list started empty; -1 means no current row or a failed
		// download.
		int nCurTimeIdx = -1;
		
		String strHtml = getHtmlString(strUrl);

		if(strHtml == null)	return nCurTimeIdx;
		
		Document doc = Jsoup.parse(strHtml);

		if(doc == null) return nCurTimeIdx;

		String strCurrentProgram = ""; 
		if(is_today)	strCurrentProgram = getCurrentProgramTime(doc); // 获取当前时间的节目
		
		
	    Elements pgmain_list = doc.getElementsByClass("pgmain");
	    int nItemCount = 0;
		for(Element pgmain_item : pgmain_list)
		{
			Elements guide_list = pgmain_item.getElementsByTag("li");
			for(Element e_item : guide_list)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				
				String strTime = e_item.getElementsByTag("span").text();
				String strProgram  = e_item.text();
				
				if(strTime.length() > 0)
				{
					// Drops the time and one separator from the row text, so "08:00 News" with
					// time "08:00" becomes "News"; Math.min keeps substring in range.
					strProgram = strProgram.substring(Math.min(strTime.length() +1, strProgram.length()));
					
					String strJianjie = e_item.getElementsByClass("tvgd").text();
					int nIdx = strProgram.indexOf(strJianjie, 0);
					// The cut needs nIdx > 0, so an empty brief (indexOf gives 0) or a brief at
					// the very start leaves the title as it is.
					if(nIdx > 0)	strProgram = strProgram.substring(0, nIdx);
										
					String strJuqing = "剧情";
					String strJuZhao = "剧照";
					String strYanYuanBiao = "演员表";
					nIdx = strProgram.indexOf(strJuqing, 0);
					if(nIdx > 0)	strProgram = strProgram.substring(0, nIdx);
					nIdx = strProgram.indexOf(strJuZhao, 0);
					if(nIdx > 0)	strProgram = strProgram.substring(0, nIdx);
					nIdx = strProgram.indexOf(strYanYuanBiao, 0);
					if(nIdx > 0)	strProgram = strProgram.substring(0, nIdx);
					
					map.put("time", strTime); 
					map.put("program", strProgram);
					map.put("brief", strJianjie);	 
					// Zero-padded HH:mm strings compare lexically in clock order. An empty current
					// time never equals a row's non-empty time.
					if(is_today && (strTime.compareTo(strCurrentProgram) == 0))
					{
						map.put("img", R.drawable.playable);
						nCurTimeIdx = nItemCount;
					}
					else if(strTime.compareTo("06:00") >= 0 && strTime.compareTo("19:00") < 0)
					{
						map.put("img", R.drawable.day);
					}
					else
					{
						map.put("img", R.drawable.night);
					}
					list.add(map);
					
					nItemCount++;
				}
			}		
		}

		return nCurTimeIdx;
	}
	
	private static String getCurrentProgramTime(Document doc)
	{
		String strCurr = String.format("%tR", System.currentTimeMillis());
		List<String> strList = new ArrayList<String>();
		
	    Elements pgmain_list = doc.getElementsByClass("pgmain");
		for(Element pgmain_item : pgmain_list)
		{
			Elements guide_list = pgmain_item.getElementsByTag("li");
			for(Element e_item : guide_list)
			{
				String strTime = e_item.getElementsByTag("span").text();
				if(strTime.length() > 0)
				{
					strList.add(strTime);
				}
			}
		}		
		// The 24:00 sentinel closes the last slot. With times 08:00 and 12:00 and a clock of 13:30
		// (from %tR, local HH:mm), the slot [12:00, 24:00) matches and 12:00 is returned; before
		// the first time, or with no times, the result is empty.
		strList.add("24:00");
		
		for(int i=0; i < strList.size()-1; i++)
		{
			if((strCurr.compareTo(strList.get(i)) >= 0) && (strCurr.compareTo(strList.get(i+1)) < 0))
			{
				return strList.get(i);
			}
		}
		
		return "";
	}
}
