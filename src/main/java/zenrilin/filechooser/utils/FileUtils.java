package zenrilin.filechooser.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils 
{
	/**
	 * The extension of the last path segment with its dot, e.g. ".txt"; "" without one.
	 */
	public static String getExtension(String uri) {
		if (uri == null) {
			return "";
		}
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}

	public static File getFile(Uri uri) {
		return uri != null && uri.getPath() != null ? new File(uri.getPath()) : null;
	}
}
