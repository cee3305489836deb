/*
 * Keeps the user's own home-page entries in usermaincfg.xml inside an EasyTV folder on external
 * storage. Each change reads the whole list back through getChannels and HomePageConfig.getConfig,
 * edits it in memory, rebuilds the XML with serialize and overwrites the file through writeConfig.
 * The file is the only shared state; nothing is cached between calls.
 */
package zenrilin.easytv;

import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 	首页自定义频道及分类模块
 
*/

public class TvUserDefineChannels {
	/**
	 * Bare file name; getConfigFilename and writeConfig both put the external storage path and the
	 * EasyTV folder in front of it.
	 */
	static final String userdefine_filename = "usermaincfg.xml";
	
	//添加指定自定义频道
	public static boolean appendChannel(HomePageConfigItem cfg) {
		// A missing file counts as an empty list. An entry that isSame reports as matching any
		// stored one is rejected with false; otherwise the result is whether the write succeeded.
		List<HomePageConfigItem> cfgs = getChannels();
		if(cfgs == null) cfgs = new ArrayList<HomePageConfigItem>(); 
		//检查重复
		for(int i=0;i<cfgs.size();i++) {
			if(cfg.isSame(cfgs.get(i))) return false;
		}
		cfgs.add(cfg);
		return writeConfig(serialize(cfgs));
	}
	
	//移除指定频道
	public static boolean removeChannel(int nIdx) {
		// nIdx is a position in stored order; a missing file gives false, and an out-of-range
		// index makes List.remove throw.
		List<HomePageConfigItem> cfgs = getChannels();
		if(cfgs == null) return false;
		else {
			cfgs.remove(nIdx);
			return writeConfig(serialize(cfgs));
		}
	}
	
	//移除与指定条目相同的频道
	public static boolean removeChannel(HomePageConfigItem item) {
		List<HomePageConfigItem> cfgs = getChannels();
		if(cfgs != null) {
			// Only the first matching entry is removed and written back; no match or no file
			// returns false without writing.
			for(int i=0;i<cfgs.size();i++) {
				if(item.isSame(cfgs.get(i))) {
					cfgs.remove(i);
					return writeConfig(serialize(cfgs));
				}
			}
		}
		
		return false;
	}
	
	//指定SOURCE是否已添加
	public static boolean channelIsAppended(String appendFilename) {
		List<HomePageConfigItem> cfgs = getChannels();
		if(cfgs == null) return false;
		for(int i=0;i<cfgs.size();i++) {
			// Compares the given name with each entry's source ignoring case, so "TV.xml" matches
			// a stored "tv.xml".
			if(appendFilename.equalsIgnoreCase(cfgs.get(i).getSource()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the file does not exist or cannot be opened, which the callers here treat
	 * as having no entries.
	 */
	public static List<HomePageConfigItem> getChannels() {
		String fullpath = getConfigFilename();
		File file = new File(fullpath);
        if(file.exists()) {
        	InputStream in_stream = null;
			try {
				in_stream = new FileInputStream(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
        	if(in_stream != null) {
                return HomePageConfig.getConfig(in_stream);
            }
        }
        return null;
	}
	
	private static String serialize(List<HomePageConfigItem> cfgs) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// <?xml version='1.0' encoding='UTF-8' standalone='no' ?>
			serializer.startDocument("UTF-8", false);
			// Output is one home_activity_config root with one item element per entry, in list
			// order, carrying title, img, type, src and catlog attributes; serializer failures are
			// rethrown as RuntimeException.
			serializer.startTag("", "home_activity_config");  //Root Element
			for(int i=0;i<cfgs.size();i++) {
				HomePageConfigItem cfg = cfgs.get(i);
				serializer.startTag("", "item");
				serializer.attribute("", "title", cfg.getTitle());
				serializer.attribute("", "img", cfg.getImage());
				serializer.attribute("", "type", cfg.getType());
				serializer.attribute("", "src", cfg.getSource());
				serializer.attribute("", "catlog", cfg.getCatalog());
				serializer.endTag("", "item");
			}
			serializer.endTag("", "home_activity_config");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private static String getConfigFilename() {
		String strExtPath = Environment.getExternalStorageDirectory().getPath();
    	String strFullPath = strExtPath + File.separator + "EasyTV" + File.separator + userdefine_filename;
    	return strFullPath;
	}
	
	private static boolean writeConfig(String text){
		boolean result = false;
		try {
			String strExtPath = Environment.getExternalStorageDirectory().getPath();
			String folderPath = strExtPath + File.separator + "EasyTV";
			String fullFilename = folderPath + File.separator + userdefine_filename;
			//确保目录存在
			File desDir = new File(folderPath);
			// Creates the EasyTV folder on the first write; FileOutputStream then replaces any
			// earlier content of the file.
			if(!desDir.exists()) {
				desDir.mkdirs();
			}
			
			File file = new File(fullFilename);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(text.getBytes());
			fos.close();
			
			// Reached only after the bytes are written and the stream closed; any failure before
			// this returns false instead of throwing.
			result = true;
			
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
