package zenrilin.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetUrlContent
{
	/**
	 * The page at strUrl as UTF-8 text; null for a bad address, no answer or a status other
	 * than 200.
	 */
	public static String get(String strUrl)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if( conn.getResponseCode() != HttpURLConnection.HTTP_OK )
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buf[] = new byte[4096];
			int num_read;
			while ((num_read = in.read(buf)) > 0)
			{
				out.write(buf, 0, num_read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
