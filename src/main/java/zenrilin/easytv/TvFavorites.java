/*
 * Holds the user's favorite channels in memory and saves them to a private XML file. The
 * constructor loads the file once. appendChannel and removeChannel change the in-memory list, then
 * rewrite the whole file from it through writeXml and write. The file uses the same channel_list
 * layout that TvChannelsParseHandler reads, so a saved list loads back in the same shape.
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
 * My favorites list
 *
 */
public class TvFavorites {
	
	static final String xml_filename="favorities.xml";
	/**
	 * Exposes the file name so other code can find the same private file.
	 */
	static public String getFilename(){return xml_filename;}
	
	/**
	 * Kept from construction so the mutators can save without being given a context.
	 */
	private Context m_context=null;
	
	/**
	 * Stays null when no favorites file exists yet, until the first appendChannel creates it.
	 */
	private TvChannelList m_chList=null;
	public TvChannelList getChannelList(){return m_chList;}
	
	//constructor
	public TvFavorites(Context context){
		m_context=context;
		// A missing file is not an error here; it just leaves the list null.
		readFavorites(context);
	}
	
	/**
	 * read My favorites list
	 * @return
	 */
	private boolean readFavorites(Context context){
		boolean bSuccess=false;
		try{
			InputStream is=context.openFileInput(xml_filename) ;
			TvChannelsParseHandler hXml=new TvChannelsParseHandler(context);
			// The parsed list replaces whatever m_chList held before.
			m_chList=hXml.parse(is);
			bSuccess=true;
		}
		catch (FileNotFoundException e) {
			bSuccess=false;
		}
		return bSuccess;
	}
	
	/**
	 * write My favorites list
	 * @return
	 */
	private boolean writeFavorites(Context context){
		return write(context,xml_filename,writeXml());
	}
	
	/**
	 * append a channel to My favorites list
	 * @param ch
	 * @return
	 * 		FALSE: such channel has been in list. can not append it.
	 * 		TRUE: append successfully
	 */
	public boolean appendChannel(TvChannel ch){
		boolean bSuccess=false;
		// Creating the list lazily lets the first favorite be added before any file exists.
		if(m_chList==null){
			m_chList=new TvChannelList();
		}
		// Duplicates are refused by channelHasInList, and nothing is written for them.
		if(!m_chList.channelHasInList(ch)){
			m_chList.appendChannel(ch);	
			// The save result is ignored, so true means the list changed in memory, not that the
			// file was written.
			writeFavorites(m_context);
			bSuccess=true;
		}
		else{
			bSuccess=false;
		}
		return bSuccess;
	}
	
	/**
	 * remove a channel from My favorites list
	 * @param nIdx
	 * 		index of channel in list
	 * @return
	 */
	public boolean removeChannel(int nIdx){
		boolean bSuccess=false;
		
		// The index is checked by TvChannelList.removeChannel; the file is rewritten only when it
		// reports success.
		if(m_chList.removeChannel(nIdx)){
			writeFavorites(m_context);
			bSuccess=true;
		}
		else{
			bSuccess=false;
		}
		return bSuccess;
	}

	
	//create xml for My favorites list
	private String writeXml(){
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", false);
			serializer.startTag("", "channel_list");
			// Fixed display title and image for the favorites list, written on every save.
			serializer.attribute("", "title", "我的收藏");
			serializer.attribute("", "img", "favorites.png");
			//write channel
			for(int i=0;i<m_chList.getCount();++i){
				TvChannel ch=m_chList.getChannel(i);
				serializer.startTag("", "channel");
				serializer.attribute("", "prog_label", ch.getProgramLabel());
				serializer.attribute("", "prog_id", ch.getProgramId());
				serializer.attribute("", "guide_id", ch.getGuideId());
				// guide_type and player_type are written only when non-null, so the file omits
				// them for channels that lack them.
				if(ch.getGuideType() != null) serializer.attribute("", "guide_type", ch.getGuideType());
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
					if(ch_item.getPlayerType() != null) serializer.attribute("", "player_type", ch_item.getPlayerType());
					serializer.endTag("", "item");
				}
				serializer.endTag("", "channel");
			}	
			serializer.endTag("", "channel_list");
			serializer.endDocument();
			return writer.toString();
		}
		catch(Exception e){
			throw new RuntimeException(e);  
		}
	}
	
	//write file
	private static boolean write(Context context,String path,String text){
		// Same steps as the other channel file writers: replace the private file, then close the
		// writer before the stream so the text is flushed.
		boolean bSuccess=false;
		try{
			OutputStream os = context.openFileOutput(path,Context.MODE_PRIVATE) ;
			OutputStreamWriter osw = new OutputStreamWriter(os);         
		    osw.write(text);         
		    osw.close();
		    os.close();
		    bSuccess=true;
		}
		catch(FileNotFoundException e){
			bSuccess=false;
		}
		catch (IOException e) {
			bSuccess=false;
			e.printStackTrace();
		}
		return bSuccess;
	}
}
