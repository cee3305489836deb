package zenrilin.filechooser.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes 
{
	private Map<String, String> mMimeTypes = new HashMap<String, String>();

	public MimeTypes(){
	}
	
	public void put(String mimetype, String extensions) {
		
		String str = extensions.toLowerCase();
		// keyed by extension, as looked up in getMimeType
		mMimeTypes.put(str, mimetype);
	}

	public String getMimeType(String filename) {
		String ext = FileUtils.getExtension(filename);
		String value;

		// The extension includes its leading dot, so substring(1) drops it; "clip.mp4" asks
		// MimeTypeMap for "mp4".
		if (ext.length() > 0) {
		    value = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
		    if (value != null) {
		    	return value;
		    }
		}
		ext = ext.toLowerCase();
		value = mMimeTypes.get(ext);
		if (value == null) {
		    value = "*/*";
		}
	    return value;
	}
	
	public String getMimeType(Uri uri) {
		return getMimeType(FileUtils.getFile(uri).getName());
	}
}
