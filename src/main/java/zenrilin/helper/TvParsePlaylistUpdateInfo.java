/*
 * Fetches a small XML file named by a string resource and keeps its version number and info text,
 * then compares that number with the playlist version stored through TvConfig. The fetch and parse
 * happen in the constructor, so later calls only read the cached fields. If the fetch or parse
 * fails, the version stays at the default 1000.
 */
package zenrilin.helper;

import android.content.Context;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zenrilin.easytv.R;
import zenrilin.easytv.TvConfig;

public class TvParsePlaylistUpdateInfo
{
	private Context m_context; 
	private int m_versionNumber; 
	private String m_versionInfo;

	/**
	 * Network I/O happens here, so callers should build this off the main thread.
	 */
	TvParsePlaylistUpdateInfo(Context context)
	{
		m_versionNumber = 1000;
		m_versionInfo = "";
		m_context = context;
		getPlaylistUpdateInfo(context);
	}

	public String getUpdateInfo()
	{
		return m_versionInfo;
	}
	
	public int getUpdateVersion()
	{
		return m_versionNumber;
	}
	
	/**
	 * True only when the stored version is strictly lower: stored 1000 against remote 1005 gives
	 * true, while equal or higher gives false.
	 */
	public boolean needUpdate()
	{
		int nVersion = TvConfig.getPlaylistUpdateVersion(m_context);
		if( nVersion < m_versionNumber )
			return true;
		return false;
	}

	/**
	 * Writes the remote number only when it differs from the stored one.
	 */
	public void savePlaylistVersion()
	{
		int nVersion = TvConfig.getPlaylistUpdateVersion(m_context);
		if( nVersion != m_versionNumber )
			TvConfig.setPlaylistUpdateVersion(m_context, m_versionNumber);
	}
	
	private void getPlaylistUpdateInfo(Context context)
	{
		String strXml = GetUrlContent.get(context.getString(R.string.playlist_updatefile));
		if( strXml != null )
			ParsePlaylistUpdateInfo(strXml);
	}

	private void ParsePlaylistUpdateInfo(String strXml)
	{
		ByteArrayInputStream in_stream = new ByteArrayInputStream(strXml.getBytes());
		try
		{
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullFactory.newPullParser();
			xmlPullParser.setInput(in_stream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				// Every start tag overwrites both fields, so the last element read wins. A tag
				// without versionNumber makes parseInt fail, which ends parsing and keeps the
				// values read so far.
				case XmlPullParser.START_TAG:
				{
					String strCode = xmlPullParser.getAttributeValue(null, "versionNumber"); 
					m_versionNumber = Integer.parseInt(strCode);
					m_versionInfo = xmlPullParser.getAttributeValue(null, "versionInfo");
				}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
