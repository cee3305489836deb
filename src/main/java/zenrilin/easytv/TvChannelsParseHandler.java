/*
 * Pull-parses a UTF-8 channel XML stream into a TvChannelList. A channel_list tag sets the title
 * and image, a channel tag starts a TvChannel, and an item tag builds a TvChannelItem from its
 * attributes. At each end tag the pending item is attached to the current channel only when
 * TvGetOpenUrl accepts its source_id, and a channel joins the list only when it holds at least one
 * item. Any exception ends parsing with the list built so far, and the stream is closed afterwards
 * in either case.
 */
package zenrilin.easytv;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TvChannelsParseHandler {
	private String kListElementName = "channel_list";
	private String kChannelElementName = "channel";
	private String kItemElementName = "item";

	private TvChannelList ch_list = null;
	private TvChannel channel = null;
	private TvChannelItem ch_item = null;
	/**
	 * These flags make an end tag act only when its matching start tag has been seen, so a stray
	 * closing tag adds nothing.
	 */
	private Boolean startChannelElementFlag = false;
	private Boolean startItemElementFlag = false;
	
	TvGetOpenUrl m_getUrl = null;
	Context m_context = null;
	
	TvChannelsParseHandler(Context ctx) {
		m_context = ctx;
	}
	
	public TvChannelList parse(InputStream inStream) {
		
		// A new URL checker is created for each parse and is used to validate every item's
		// source_id.
		m_getUrl = new TvGetOpenUrl(m_context);
		
		try { 
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance(); 
			XmlPullParser xmlPullParser = pullFactory.newPullParser(); 
			// 设置输入流 并指明编码方式 
			xmlPullParser.setInput(inStream, "UTF-8"); 
			int eventType = xmlPullParser.getEventType(); 
			while(eventType != XmlPullParser.END_DOCUMENT) { 
			
				switch (eventType) { 
					case XmlPullParser.START_DOCUMENT: 
					// The list is created at the start of the document, so any tag that follows
					// has a list to fill.
					ch_list = new TvChannelList();
					break;
					case XmlPullParser.START_TAG:
					parseStartTag(xmlPullParser);
					break;
					
					case XmlPullParser.END_TAG:
					parseEndTag(xmlPullParser);
					break;
				} 
				eventType = xmlPullParser.next(); 
			} 
		} 
		catch (Exception e) { 
			e.printStackTrace();
		} 
		try {
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.v("TvXMLParse", "pasrse end");
		return ch_list;
	}
	
	private void parseStartTag(XmlPullParser xmlpp) {
		String strName = xmlpp.getName();
		if (strName.equalsIgnoreCase(kItemElementName)) {
			ch_item = new TvChannelItem();
			
			String strData = xmlpp.getAttributeValue(null, "source_id");
			ch_item.setSourceId(strData);
			strData = xmlpp.getAttributeValue(null, "source_label");
			ch_item.setSourceLabel(strData);
			strData = xmlpp.getAttributeValue(null, "protocol");
			ch_item.setProtocol(strData);
			strData = xmlpp.getAttributeValue(null, "url");
			ch_item.setUrl(strData);
			strData = xmlpp.getAttributeValue(null, "player_type");
			ch_item.setPlayerType(strData);
			startItemElementFlag = true;
		}
		else if (strName.equalsIgnoreCase(kChannelElementName)) {
			channel = new TvChannel();
			String strData = xmlpp.getAttributeValue(null, "prog_label");
			channel.setProgramLabel(strData);
			strData = xmlpp.getAttributeValue(null, "prog_info");
			channel.setProgramInfo(strData);
			strData = xmlpp.getAttributeValue(null, "prog_id");
			channel.setProgramId(strData);
			strData = xmlpp.getAttributeValue(null, "guide_type");
			channel.setGuideType(strData);
			strData = xmlpp.getAttributeValue(null, "guide_id");
			channel.setGuideId(strData);
			strData = xmlpp.getAttributeValue(null, "img");
			channel.setImage(strData);
			strData = xmlpp.getAttributeValue(null, "play_id");
			// A missing or non-numeric play_id throws here, which stops parsing in parse's catch
			// block and drops this channel.
			channel.setPlayId(Integer.parseInt(strData));
			startChannelElementFlag = true;
		}
		else if (strName.equalsIgnoreCase(kListElementName)) {
		  String strData = xmlpp.getAttributeValue(null, "title");
		  ch_list.setTitle(strData);
		  strData = xmlpp.getAttributeValue(null, "img");
		  ch_list.setImage(strData);
		}
	}
	
	private void parseEndTag(XmlPullParser xmlpp) {
		String strName = xmlpp.getName();
		if (strName.equalsIgnoreCase(kItemElementName) && startItemElementFlag) {
			// An item outside any channel, or with a source id that fails the check, is dropped,
			// but the item flag is still cleared.
			if(channel != null && startChannelElementFlag && m_getUrl.isValidAddr(ch_item.getSourceId()))
				channel.appendItem(ch_item);
			startItemElementFlag = false;
		} 
		else if (strName.equalsIgnoreCase(kChannelElementName) && startChannelElementFlag) {
			// A channel whose items were all rejected is not added, so every listed channel has at
			// least one source.
			if(channel.getCount() > 0)
				ch_list.appendChannel(channel);
			startChannelElementFlag = false;
		}
	}
}
