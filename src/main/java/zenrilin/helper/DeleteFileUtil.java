/*
 * Deletes files and folders, emptying each folder depth first before removing it, and separately
 * checks whether a web address answers with HTTP 200. delete chooses between file and folder
 * removal by what exists at the path.
 */
package zenrilin.helper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeleteFileUtil
{
	/**
	 * Removes a file or a folder with all it holds; false when nothing was removed.
	 */
	public static boolean delete(String fileName)
	{
		File file = new File(fileName);
		if( !file.exists() )
			return false;
		if( file.isFile() )
			return deleteFile(fileName);
		return deleteDirectory(fileName);
	}

	public static boolean deleteFile(String fileName)
	{
		File file = new File(fileName);
		return file.isFile() && file.delete();
	}

	public static boolean deleteDirectory(String dir)
	{
		File dirFile = new File(dir);
		if( !dirFile.isDirectory() )
			return false;
		File[] files = dirFile.listFiles();
		// listFiles returns null when the folder cannot be listed, and the guard then skips
		// straight to deleting the folder itself.
		for (int i = 0; files != null && i < files.length; i++)
		{
			if( files[i].isFile() )
				deleteFile(files[i].getAbsolutePath());
			else
				deleteDirectory(files[i].getAbsolutePath());
		}
		// Failures on children are not reported. If any child remains, this delete fails, and
		// false is returned for the whole folder.
		return dirFile.delete();
	}

	/**
	 * True when the address answers with status 200.
	 */
	public static boolean isNetFileAvailable(String strUrl)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Timeouts of 5 seconds on connect and read surface as IOException and give false. So
			// does a bad address.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e)
		{
			return false;
		}
	}
}
