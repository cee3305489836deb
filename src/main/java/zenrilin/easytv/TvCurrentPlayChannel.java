/*
 * Keeps one channel, the one playing now, in a private app file as an XML channel list. set turns
 * the channel into XML with ch2xml and overwrites the file through write. get reads the file back
 * with TvChannelsParseHandler and returns the list's first channel. Because the same
 * channel_list/channel/item layout is used, the file can be parsed like any other channel list.
 */
package zenrilin.easytv;

import android.content.Context;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * Current Play Channel
 *
 */
public class TvCurrentPlayChannel {
	static final String ch_filename="ch_curPlay.xml"; 
	/**
	 * Returns null when the file has never been written, or when parsing gives no list or an empty
	 * one.
	 */
	static public TvChannel get(Context context){
		try{
			InputStream ins=context.openFileInput(ch_filename) ;
			TvChannelsParseHandler hXml=new TvChannelsParseHandler(context);
			TvChannelList chList=hXml.parse(ins);
			if(chList==null||chList.getCount()==0){
				return null;
			}
			// set writes exactly one channel, so index 0 is the channel that was saved.
			return chList.getChannel(0);
		}
		catch (FileNotFoundException e) {
			return null;
		}
	}
	
	
	static public boolean set(Context context,TvChannel ch){
		// Returns false when the file cannot be opened or written; the XML is built before any
		// file is touched.
		return write(context,ch_filename,ch2xml(ch));
	}
	
	/**
	 * Builds a one-channel list with a fixed title and image, holding one item element per source
	 * of the channel.
	 */
	static private String ch2xml(TvChannel ch){
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", false);
			serializer.startTag("", "channel_list");
			serializer.attribute("", "title", "curr_play_channel");
			serializer.attribute("", "img", "icon.png");
			//write channel
			serializer.startTag("", "channel");
			serializer.attribute("", "prog_label", ch.getProgramLabel());
			serializer.attribute("", "prog_id", ch.getProgramId());
			serializer.attribute("", "guide_id", ch.getGuideId());
			serializer.attribute("", "img", ch.getImage());
			serializer.attribute("", "play_id", String.valueOf(ch.getPlayId()));
			//write channel item
			for(int j=0;j<ch.getCount();++j){
				TvChannelItem ch_item=ch.getItem(j);
				serializer.startTag("", "item");
				serializer.attribute("", "source_id", ch_item.getSourceId());
				serializer.attribute("", "source_label", ch_item.getSourceLabel());
				serializer.attribute("", "protocol", ch_item.getProtocol());
				serializer.attribute("", "url", ch_item.getUrl());
				// player_type is optional, so it is left out when null and the attribute is absent
				// on read-back.
				if(ch_item.getPlayerType() != null) serializer.attribute("", "player_type", ch_item.getPlayerType());
				serializer.endTag("", "item");
			}
			serializer.endTag("", "channel");
			serializer.endTag("", "channel_list");
			serializer.endDocument();
		}
		catch(Exception e){
			// Serializer errors come out as an unchecked exception, so set throws instead of
			// returning false.
			throw new RuntimeException(e);  
		}
		return writer.toString();
	}

	static private boolean write(Context context,String path,String text){
		boolean bWrite=false;
		try{
			// MODE_PRIVATE replaces any earlier file, so each call fully overwrites the previous
			// channel.
			OutputStream os = context.openFileOutput(path,Context.MODE_PRIVATE) ;
			OutputStreamWriter osw = new OutputStreamWriter(os);         
		    osw.write(text);         
		    // Closing the writer flushes its buffered text into the stream; without it the file
		    // could be left short.
		    osw.close();
		    os.close();
		    bWrite=true;
		}
		catch(FileNotFoundException e){
			bWrite=false;
		}
		catch (IOException e) {
			bWrite=false;
			e.printStackTrace();
		}
		return bWrite;
	}
}
