/*
 * Fetches a TV program guide page over HTTP with Jsoup and turns it into rows for a list.
 * getGuideUrl builds the page address from a string resource prefix, the guide id and a weekday
 * file name. loadGuide downloads and parses the page and fills one map per program, with time,
 * title and an icon. For today's page it also finds the program running now through
 * getCurrentProgramTime and returns that program's index.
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

/**
 * 
 * get tv guide from sina
 *
 */
public class TvGetGuideFromSina {
	
	
	public static String getGuideUrl(Context ctx,String strGuideId,int week_idx ){
		String strPrefix=ctx.getString(R.string.guide_sina_prefix);
		String strUrl=strPrefix+strGuideId;
    	// week_idx runs from 1 for Monday to 7 for Sunday; any other value leaves the URL with no
    	// day suffix.
    	switch(week_idx){
    	case 1:
    		strUrl+="/mon.html";
    		break;
    	case 2:
    		strUrl+="/tue.html";
    		break;
    	case 3:
    		strUrl+="/wed.html";
    		break;
    	case 4:
    		strUrl+="/thu.html";
    		break;
    	case 5:
    		strUrl+="/fri.html";
    		break;
    	case 6:
    		strUrl+="/sat.html";
    		break;
    	case 7:
    		strUrl+="/sun.html";
    		break;
    	default:
    		break;
    	}
		return strUrl;
	}
	
	/**
	 * get tv program guide from url
	 * @param list
	 * @param strUrl
	 * @param is_today
	 * @return
	 * 		current program is on index at list : success
	 * 		-1 : failed
	 */
	synchronized static public int loadGuide(List<Map<String, Object>> list,String strUrl,boolean is_today) {
    	Document doc=null ;
    	int nLoop=0;
    	int nCurTimeIdx=-1;//current program is on index at list;
    	String strCurrentProgram="";
   	   	// The first pass only fetches. A successful fetch makes doc non-null, the loop runs again,
   	   	// and the next pass parses and returns. Failed fetches are retried until nLoop passes 3,
   	   	// which gives 4 attempts, and the method then returns -1.
   	   	do{
    		if(doc!=null){
    			if(is_today){
        			strCurrentProgram=getCurrentProgramTime(doc);
        		}    			
    			Elements guide_lists=doc.getElementById("prog").getElementsByTag("li");
    			int nItemCount=0;
    			for (Element e_item : guide_lists) {
    				Map<String, Object> map=new HashMap<String, Object>();
    				String strTime=e_item.getElementsByTag("span").text();
    				String strProgram=e_item.getElementsByTag("a").attr("title");
    				map.put("time", strTime);
    				map.put("program", strProgram);
    				map.put("brief", "");
    				// Times are zero-padded "HH:MM", so comparing strings compares clock times. On
    				// other days strCurrentProgram stays empty and no row is marked.
    				if(is_today&&strTime.compareTo(strCurrentProgram)==0){
    					map.put("img", R.drawable.playable);  
    					nCurTimeIdx=nItemCount;
    				}
    				else{
    					// Rows from 06:00 up to 18:59 get the day icon. For example "19:00" and
    					// "05:30" get the night icon.
    					if(strTime.compareTo("06:00")>=0&&strTime.compareTo("19:00")<0){
        					map.put("img", R.drawable.day);//daytime  
        				}
        				else{
        					map.put("img", R.drawable.night);//nighttime
        				}	
    				}
    				// Rows are appended to the caller's list, which is not cleared first.
    				list.add(map);
    				++nItemCount;
    			}
    			return nCurTimeIdx;
    		}
   			try {
    			doc =Jsoup.parse(new URL(strUrl),5*1000) ;
    		} catch (MalformedURLException e1) {
    			e1.printStackTrace();
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
   		}while(++nLoop<=3 || doc!=null);
	   	return nCurTimeIdx;
	}
	
	static private String getCurrentProgramTime(Document doc){
		long now=System.currentTimeMillis();
		// "%tR" formats the millisecond time as 24-hour "HH:MM" in the default time zone.
		String strCurr=String.format("%tR", now);
		Elements guide_lists=doc.getElementById("prog").getElementsByTag("li");
		List<String> strList=new ArrayList<String>();
		for (Element element : guide_lists) {
			strList.add(element.getElementsByTag("span").text());
		}
		// The "24:00" sentinel closes the last program's slot, so at 23:30 with a last start of
		// 23:00 the result is "23:00".
		strList.add("24:00");// set last program 24:00 ,
		// With starts 06:00, 08:30 and 23:00, a time of 09:15 returns "08:30"; a time of 05:00,
		// before the first start, falls through to "".
		for(int i=0;i<strList.size()-1;i++){
			if(strCurr.compareTo(strList.get(i))>=0&&strCurr.compareTo(strList.get(i+1))<0)
				return strList.get(i);
		}
		return "";
	}
}
