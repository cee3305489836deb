/*
 * Reads a plain-text channel list, one "label,url" pair per line, into a TvChannelList that
 * callers fetch with getChannelList. parseFile uses getFileEncodeType to pick a charset from the
 * file's byte-order mark, then passes each decoded line to AppendToChannelList. That method builds
 * one TvChannel holding a single TvChannelItem for each usable line and appends it to the shared
 * m_chList. writeXml turns that same m_chList into channel_list XML, and writeTvList stores a
 * string in the app's private files, so parsing has to come before either of them.
 */
package zenrilin.easytv;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import zenrilin.helper.DeleteFileUtil;

/**
    转换旧的频道列表文件
*/

public class TvListConvert {
	/**
	 * Name of the XML channel list this class deals with; convert has it deleted before parsing,
	 * and getFilename exposes it.
	 */
	static final String xml_filename = "tvlist.xml";
	
	/**
	 * Created by the first accepted line and never reset, so repeated parseFile calls on one
	 * instance keep adding channels; it stays null while no line has been accepted.
	 */
	private TvChannelList m_chList = null;
	private Context m_context = null;
	
	public TvListConvert(Context context)
	{
		m_context = context;
	}
	
	public static String getFilename()
	{
		return xml_filename;
	}
	
	//频道节目数据
	public TvChannelList getChannelList()
	{
		return m_chList;
	} 
	
	/**
	 * Returns the parseFile result after asking DeleteFileUtil to delete the file named by
	 * xml_filename.
	 */
	public boolean convert(String filename)
	{
		DeleteFileUtil.delete(xml_filename);
		
		return parseFile(filename);
	}
	
	/**
	 * Returns true only when the file exists, reading ends without an IOException, and m_chList
	 * then holds at least one channel; a missing file gives false without any reading.
	 */
	public boolean parseFile(String filename){
		boolean result = false;
		
		File file = new File(filename);
		if(file.exists()) {
			try {
				InputStream ins = new FileInputStream(file);
				if(ins != null){
					//1.判断编码信息
					String strEncType = getFileEncodeType(filename);
					
					//2.根据编码读取文件到流的缓存中
					InputStreamReader in_reader = new InputStreamReader(ins, strEncType);
		            BufferedReader buf_reader = new BufferedReader(in_reader);
		            // Lines are read until readLine returns null at end of file; each one, without
		            // its line break, goes to AppendToChannelList, which ignores lines that lack a
		            // usable comma.
		            while(true) {
		            	String strLine = buf_reader.readLine();
		            	if(strLine == null) break; //no more data
		            	
		            	AppendToChannelList(strLine);
		            }

		            ins.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TvListConvert", "The File doesn't not exist.");
				return result;
			} catch (IOException e) {
				Log.d("TvListConvert", e.getMessage());
				return result;
			}

            // Checked after the loop, so a file whose lines are all rejected still returns false;
            // since m_chList is not reset, channels from an earlier call on this instance also
            // count here.
            if(m_chList != null && m_chList.getCount() != 0) {
				result = true;
            }
		}
		
		return result;
	}
	
	//判断文件的编码格式
    private String getFileEncodeType(String filename) {
    	// Opens the file again, apart from the reader in parseFile, and looks only at its first
    	// three bytes; GBK is the answer when no known byte-order mark matches or the read fails.
    	String strEncType = "GBK";
    	
    	BufferedInputStream bis = null;
    	try {
			FileInputStream ins = new FileInputStream(new File(filename));
			bis = new BufferedInputStream(ins);	
		} catch (FileNotFoundException e) {
			Log.d("TvListConvert", "The File doesn't not exist.");
		} 
		bis.mark(4); 
		byte[] first3bytes = new byte[3]; 
		try {
			bis.read(first3bytes);
			bis.close();
			// A file shorter than three bytes leaves the unread slots at zero, so it falls through
			// to GBK unless its first two bytes already match one of the two-byte marks. The UTF-8
			// mark is not removed by the decoder, which is why AppendToChannelList strips it from
			// the label.
			if (first3bytes[0] == (byte)0xEF && first3bytes[1] == (byte) 0xBB &&
	                first3bytes[2] == (byte) 0xBF) {// utf-8
				strEncType = "utf-8";   
			} else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
				strEncType = "unicode";   
			} else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
				strEncType = "utf-16be";   
			} else if (first3bytes[0] == (byte)0xFF && first3bytes[1] == (byte)0xFF) {
				strEncType = "utf-16le";   
			} else {   
				strEncType = "GBK";
			}
		} catch (IOException e) {
			Log.d("TvListConvert", e.getMessage());
		}
        
         return strEncType;
    }
    
    //生成xml文件
 	private String writeXml() {
 		// Builds the whole document in memory and returns it as a string, rethrowing any
 		// serializer failure as a RuntimeException; it walks m_chList, so a successful parse must
 		// come first.
 		XmlSerializer serializer = Xml.newSerializer();
 		StringWriter writer = new StringWriter();
 		try {
 			serializer.setOutput(writer);
 			// <?xml version='1.0' encoding='UTF-8' standalone='no' ?>
 			serializer.startDocument("UTF-8", false);
 			// Output is one channel_list root, one channel element per TvChannel with its label,
 			// ids and image, and inside it one item element per TvChannelItem.
 			serializer.startTag("", "channel_list");  //Root Element
 			serializer.attribute("", "title", "tvlist");
 			serializer.attribute("", "img", "tvlist.png");
 			
 			for(int i=0;i<m_chList.getCount();i++) {
 				TvChannel ch = m_chList.getChannel(i);
 				serializer.startTag("", "channel");
 				serializer.attribute("", "prog_label", ch.getProgramLabel());
 				serializer.attribute("", "prog_id", ch.getProgramId());
 				serializer.attribute("", "guide_id", ch.getGuideId());
 				serializer.attribute("", "img", ch.getImage());
 				// play_id is written as 0 for every channel.
 				serializer.attribute("", "play_id", String.valueOf(0));
 				
 				for(int j=0;j<ch.getCount();j++)
 				{
 					TvChannelItem ch_item = ch.getItem(j);
 					serializer.startTag("", "item");
 					serializer.attribute("", "source_id", ch_item.getSourceId());
 					serializer.attribute("", "source_label", ch_item.getSourceLabel());
 					serializer.attribute("", "protocol", ch_item.getProtocol());
 					serializer.attribute("", "url", ch_item.getUrl());
 					serializer.endTag("", "item");
 				}
 				
 				serializer.endTag("", "channel");
 			}
 			
 			serializer.endTag("", "channel_list");
 			serializer.endDocument();
 			return writer.toString();
 		} catch (Exception e) {
 			throw new RuntimeException(e);
 		}
 	}
 	
 	/**
 	 * Writes text into the app's private file storage under path, replacing earlier content; any
 	 * I/O failure returns false instead of throwing.
 	 */
 	private static boolean writeTvList(Context context, String path, String text){
 		boolean result = false;

 		try {
 			OutputStream os = context.openFileOutput(path, Context.MODE_PRIVATE);
 			OutputStreamWriter osw = new OutputStreamWriter(os);
 			osw.write(text);
 			osw.close();
 			os.close();
 			result = true;
 		} catch (FileNotFoundException e) {
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
 		
 		return result;
 	}
 	
 	private void AppendToChannelList(String strLine) {
 		//strLine为符合规则的行
    	String strChannel[] = strLine.split(",");
    	if(strChannel.length > 1)
    	{
    		// a byte-order mark stays at the start of the first line; it is no part of the label
    		String strLabel = strChannel[0].replace("\uFEFF", "").trim();
    		String strUrl = strChannel[1].trim();
    		// The protocol is the text before the first colon; a URL without a colon uses the
    		// whole URL.
    		String strProtocol = strUrl.split(":")[0];
    		TvChannel ch = new TvChannel();
    		ch.setProgramLabel(strLabel);
    		// Every channel built here gets the fixed program id "tvlist", image "tvlist.png" and
    		// guide id "no_guide".
    		ch.setProgramId("tvlist");
    		ch.setImage("tvlist.png");
    		ch.setGuideId("no_guide");
    		TvChannelItem ch_item = new TvChannelItem();
    		// For "Show,youku:ABC" the stored url is "ABC", the part between the first and second
    		// colon, and the item is marked as an m3u8 source labelled youku.
    		if(strProtocol.equalsIgnoreCase("youku"))
    		{
    			String strYoukuId = strUrl.split(":")[1];
    			ch_item.setSourceId("youku_m3u8");
    			ch_item.setSourceLabel("youku");
    			ch_item.setProtocol("m3u8");
    			ch_item.setUrl(strYoukuId);
    		}
    		else
    		{
    			ch_item.setSourceId("default");
    			ch_item.setSourceLabel("tvlist");
    			ch_item.setProtocol(strProtocol);
    			ch_item.setUrl(strUrl);
    		}
    		ch.appendItem(ch_item);
    		if(m_chList == null) m_chList = new TvChannelList();
    		m_chList.appendChannel(ch);
    	}
    }
}
