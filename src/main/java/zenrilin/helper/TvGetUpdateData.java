/*
 * Checks whether newer playlist data is published, asks the user, downloads a zip over HTTP on a
 * worker thread and unpacks it into the app's files directory, replacing the old data folder.
 * update() asks m_playlistUpdateInfo, which fetched the remote version when it was built, then
 * shows a confirm dialog whose positive button opens a progress dialog and starts the download
 * thread. That thread writes update.zip and posts DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_FAILED to
 * mHandler, which runs on the thread that built this object, drives the progress bar and does the
 * unpack and version save. The cancel button and the thread share cancelUpdate.
 */
package zenrilin.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zenrilin.easytv.R;
import zenrilin.easytv.TvConfig;

public class TvGetUpdateData
{
	Context m_context;

	private ProgressBar m_progressBar;
	/**
	 * Held so the worker thread can close the progress dialog once get() returns.
	 */
	private Dialog m_dlgDownload;
	/**
	 * Written by the worker thread in get() and read by mHandler when it handles DOWNLOAD.
	 */
	private int progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;
	static final String strUpdateFilename = "http://updates.example/svn/trunk/easytv2.0-update.dat";
	static final String strShareFilename = "http://updates.example/svn/trunk/easytv-share.xml";
	static final String strMd5Filename = "http://updates.example/svn/trunk/easytv1.0-md5.txt";
	static final String strUpateFile = "update.zip";
	static final String strDefaultShare = "我发现了一款很不错的软件[EasyTV手机电视],可以在手机上收看很多中外电视节目,下载地址是  http://share.example/download";
	
	public TvGetUpdateData(Context ctx)
	{
		m_context = ctx;
		// The helper fetches the remote version info here, so building this object does network
		// I/O.
		m_playlistUpdateInfo = new TvParsePlaylistUpdateInfo(ctx);
	}
	
	public static String getUpdatePath(Context ctx)
	{
		return (ctx.getFilesDir().toString() + File.separator + "data");
	}
	/**
	 * Prefers a downloaded copy under the data folder and otherwise opens the asset of the same
	 * name bundled with the app.
	 */
	public static InputStream getInputStream(Context ctx, String filename) throws IOException
	{
		String fullpath = getUpdatePath(ctx) + File.separator + filename;
		File file = new File(fullpath);
		if(file.exists()) 
			return new FileInputStream(file);
		else
			return ctx.getAssets().open(filename);
	}
	
	/**
	 * When no update is needed, a message is shown only if the user asked for the check (bForce),
	 * so automatic checks stay silent.
	 */
	public void update(boolean bForce)
	{
		boolean bUpdate = needUpdate();
		if( bUpdate == false )
		{
			if( bForce )
				Toast.makeText(m_context, R.string.playlist_update_no, Toast.LENGTH_LONG).show();
			return;
		}
		
		showNoticeDialog();
	}
	
	private void showNoticeDialog() 
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.playlist_update_title);
		builder.setMessage(R.string.playlist_update_info);
		builder.setPositiveButton(R.string.app_update_updatebtn, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.app_update_later, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * The progress bar reference is taken from the inflated layout before the download starts,
	 * since mHandler writes to it on every DOWNLOAD message.
	 */
	private void showDownloadDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.app_updating);
		final LayoutInflater inflater = LayoutInflater.from(m_context);
		View v = inflater.inflate(R.layout.appupdate_progress, null);
		m_progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.app_update_cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				// Only stops the copy loop in get() after its current read; the partial file is
				// left and no unpack runs because DOWNLOAD_FINISH is not sent.
				cancelUpdate = true;
			}
		});
		
		m_dlgDownload = builder.create();
		m_dlgDownload.show();
		
		downloadUpdateList();
	}
	
	private void downloadUpdateList()
	{
		new downloadAUpdateListThread().start();
	}

	private class downloadAUpdateListThread extends Thread 
	{
		public void run()
		{
			// A cancelled download still counts as success here, so no failure toast is shown.
			if( !get() )
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			m_dlgDownload.dismiss();
		}
	}
	
	/**
	 * This literal is what DOWNLOAD_FINISH stores through TvConfig.setUpdateDataMD5String.
	 */
	String strLastMD5 = "eztv.md5";
	private boolean needUpdate()
	{
		return m_playlistUpdateInfo.needUpdate();
	}

	/**
	 * Does a blocking fetch, so it must not run on the main thread; the built-in default text is
	 * used when the fetch yields null.
	 */
	public static String getShareText()
	{
		String strShare = strDefaultShare;
		String strXml = GetUrlContent.get(strShareFilename);
		if( strXml != null )
			strShare = ParseShareXml(strXml);
		return strShare;
	}

	/**
	 * Returns the "text" attribute of the first start tag (the root element), which is null if
	 * that attribute is absent; parse errors or a document with no element give the default text.
	 */
	private static String ParseShareXml(String strXml)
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
				case XmlPullParser.START_TAG:
					return xmlPullParser.getAttributeValue(null, "text");
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return strDefaultShare;
	}
	
	private boolean cancelUpdate = false;
	private TvParsePlaylistUpdateInfo m_playlistUpdateInfo = null;
	
	/**
	 * Returns false only when the URL is malformed, an I/O error occurs or there is no stream;
	 * otherwise true, including after a cancel.
	 */
	private boolean get()
	{
		try
		{
			URL url = new URL(strUpdateFilename);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			InputStream inStream = conn.getInputStream();
			int length = conn.getContentLength();
			if( inStream == null )
				return false;
			else
			{
				int count = 0;
				File zipFile = new File(m_context.getFilesDir().toString(), strUpateFile);
				FileOutputStream fos = new FileOutputStream(zipFile);
				byte buf[] = new byte[1024];
				do
				{
					int num_read = inStream.read(buf);
					count += num_read;
					if( length > 0 )
						progress = (int) (((float) count / length) * 90.00f);
					mHandler.sendEmptyMessage(DOWNLOAD);
					// A read of zero or less marks end of stream, which is the one path that sends
					// DOWNLOAD_FINISH.
					if (num_read <= 0)
					{
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, num_read);
				} while (!cancelUpdate);
		        fos.close();
				inStream.close();
			}
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			return false;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWNLOAD:
				m_progressBar.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				try
				{
					String strPath = getUpdatePath(m_context);
					// The old data folder is removed before unpacking so files missing from the
					// new package do not linger.
					DeleteFileUtil.deleteDirectory(strPath);//delete old data
					unzipData();
					TvConfig.setUpdateDataMD5String(m_context, strLastMD5);
					m_playlistUpdateInfo.savePlaylistVersion();
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
				// Set to 100 even when the unpack threw, since the exception is only logged.
				m_progressBar.setProgress(100);
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(m_context, R.string.connect_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Extracts every entry of update.zip relative to the files directory, then deletes the zip.
	 */
	private void unzipData() throws ZipException, IOException
	{
		String folderPath = m_context.getFilesDir().toString();
		String dataFile = folderPath + File.separator + strUpateFile;
		File desDir = new File(folderPath);
		if( !desDir.exists() )
			desDir.mkdirs();
		ZipFile zf = new ZipFile(dataFile);
		// 获取压缩文件中的条目
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();)
		{
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			String str = folderPath + File.separator + entry.getName();
            
			File desFile = new File(str);

			// skip entries whose names point outside the target folder
			if (!desFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator))
				continue;

			if (entry.isDirectory())
			{
				if (!desFile.exists())
					desFile.mkdirs();
			} else
			{
				InputStream in = zf.getInputStream(entry);
				// Missing parent folders are created first because entries can arrive before their
				// directory entry or without one.
				if (!desFile.exists())
				{
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists())
						fileParentDir.mkdirs();
					desFile.createNewFile();
				}
				OutputStream out = new FileOutputStream(desFile);
				// Sized from the entry's declared size plus one, so a typical entry is copied in a
				// single read.
				byte buffer[] = new byte[(int) entry.getSize() + 1];
				int realLength;
				while ((realLength = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, realLength);
				}
				in.close();
				out.close();
			}
		}
		zf.close();
		DeleteFileUtil.deleteFile(dataFile);
	}

}
