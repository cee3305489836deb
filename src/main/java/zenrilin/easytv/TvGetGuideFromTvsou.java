/*
 * Does the same job for a second guide source: it builds per-day page addresses and fills the
 * caller's list from elements whose id is PMT1 or PMT2. Each row's time comes from its e1 child,
 * and its title and brief come from its e2 child. The row whose time getCurrentProgramTime picks
 * is marked as now.
 */
package zenrilin.easytv;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TvGetGuideFromTvsou
{
	public static String getGuideUrl(Context ctx, String strGuideId, int week_idx)
	{
		String strPrefix = ctx.getString(R.string.guide_tvsou_prefix); 
		String strUrl = strPrefix + strGuideId;
		// Week indices 1 to 7 add "/W1.htm" to "/W7.htm"; other values leave only the prefix plus
		// the id.
		switch(week_idx)
		{
			case 1:
				strUrl += "/W1.htm";
				break;
			case 2:
				strUrl += "/W2.htm";
				break;
			case 3:
				strUrl += "/W3.htm";
				break;
			case 4:
				strUrl += "/W4.htm";
				break;
			case 5:
				strUrl += "/W5.htm";
				break;
			case 6:
				strUrl += "/W6.htm";
				break;
			case 7:
				strUrl += "/W7.htm";
				break;
		}
		return strUrl;		
	}

	public synchronized static int loadGuide(List<Map<String, Object>> list, String strUrl, boolean is_today)
	{
		int nCurTimeIdx = -1;
		Document doc = null;
		int nLoop = 0;
		// 下载失败时重试
		do
		{
			// The body runs with nLoop 0 to 3, which allows up to four attempts, each with a 5000
			// ms timeout, and stops at the first parsed document.
			if(doc != null)	break;
			
			try
			{
				doc = Jsoup.parse(new URL(strUrl), 5000);
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		} while ((++nLoop) <= 3);

		if(doc == null) return nCurTimeIdx;
		
		String strCurrentProgram = ""; 
		if(is_today)	strCurrentProgram = getCurrentProgramTime(doc); // 获取当前时间的节目
		
		Elements pmt_list = doc.getElementsByAttributeValue("id", "PMT1");
		Elements pmt_list2 = doc.getElementsByAttributeValue("id", "PMT2");
		// All PMT1 rows come before all PMT2 rows, not in page order; getCurrentProgramTime builds
		// its time list the same way.
		pmt_list.addAll(pmt_list2);
		
		int nItemCount = 0;
				
		for(Element pmt_item : pmt_list)
		{
			String strTime = pmt_item.getElementById("e1").text();
			Element item = pmt_item.getElementById("e2");
			String strProgram = item.text();
			String strJuqing = item.getElementsByClass("font12-orange").text();
			if(strJuqing.length() > 0)
			{
				// The title ends where the orange plot text begins, so that text is not shown as
				// part of the program name.
				int nIdx = strProgram.indexOf(strJuqing, 0);
				strProgram = strProgram.substring(0, nIdx);
			}

			String strJianjie = item.getElementsByClass("border1px").text();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", strTime); 
			map.put("program", strProgram);
			map.put("brief", strJianjie);
			// Zero-padded HH:mm strings compare as clock times; rows from 06:00 up to, but not
			// including, 19:00 get the day icon.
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

		return nCurTimeIdx;
	}
	
	private static String getCurrentProgramTime(Document doc)
	{
		String strCurr = String.format("%tR", System.currentTimeMillis());
		List<String> strList = new ArrayList<String>();
		
		// 解析时间列表
		Elements pmt_list = doc.getElementsByAttributeValue("id", "PMT1");
		Elements pmt_list2 = doc.getElementsByAttributeValue("id", "PMT2");
		pmt_list.addAll(pmt_list2);
		
		for(Element pmt_item : pmt_list)
		{
			String strTime = pmt_item.getElementById("e1").text();
			strList.add(strTime);
		}
		// The 24:00 sentinel lets the last row's slot run to midnight. A clock time before the
		// first row gives the empty string.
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
