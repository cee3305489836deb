/*
 * Fetches a code string from the first of three fixed addresses that answers, trying them in a set
 * order. getDynCode picks the address, and getHtmlString returns the body as text, or null on any
 * failure.
 */
package zenrilin.proxy;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyTotiptv {
	private final static String strParseUrl1 = "http://updatecode.example/code3.php";
	private final static String strParseUrl2 = "http://updatecode.example/code2.php";
	private final static String strParseUrl3 = "http://updatecode.example/code.php";
	
	public static String getDynCode() {
		// Each fallback runs only when the previous address gave null, so an empty but successful
		// body stops the search.
		String strCode = getHtmlString(strParseUrl1);
		
		if (strCode == null) {
			strCode = getHtmlString(strParseUrl2);
		}
		
		if (strCode == null) {
			strCode = getHtmlString(strParseUrl3);
		}
		
		return strCode;
	}
	
    private static String getHtmlString(String strUrl) {
        String html;
        // A new client per call, shut down after it. BasicResponseHandler throws for status 300 or
        // above, so error responses become null just like network failures.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try
        {
            // A malformed address throws URISyntaxException here, and the general catch turns it
            // into null, the same as a failed request.
            URI uri = new URI(strUrl);

           
            HttpGet httpget = new HttpGet(uri);
           

            // Create a response handler

            BasicResponseHandler responseHandler = new BasicResponseHandler();
            
            html = httpclient.execute(httpget, responseHandler);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            html = null;
        }
        finally
        {
            httpclient.getConnectionManager().shutdown();
        }
        return html;
    }    	
}
