/*
 * checkUpdate fetches a version XML, reads versionCode from its first element and compares it with
 * the installed package's code. A newer code opens a notice dialog, and otherwise a toast says
 * there is no update. Accepting opens a progress dialog while a worker thread streams the apk to
 * external storage and posts progress to mHandler. When the download ends without a cancel, the
 * handler starts the installer. progress and cancelUpdate are shared between the worker thread and
 * the thread that owns the dialogs.
 */
package zenrilin.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import zenrilin.easytv.R;

/**
 * The app half of the update screen: compares the served version code with this package's and
 * downloads and installs the newer apk.
 */
public class AppUpdateManager
{
	private Context m_context;

	private ProgressBar m_progressBar;
	private Dialog m_dlgDownload;
	/**
	 * Percent written by the download thread and read by mHandler when it draws the progress bar.
	 */
	private int progress;
	/**
	 * Set by the dialog's cancel button. It ends the read loop and stops the install message from
	 * being sent.
	 */
	private boolean cancelUpdate = false;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	public AppUpdateManager(Context context)
	{
		m_context = context;
	}

	public void checkUpdate()
	{
		String strXml = GetUrlContent.get(m_context.getString(R.string.apk_versionfile));
		// A null here covers a bad address, no answer and a status other than 200.
		if( strXml == null )
		{
			Toast.makeText(m_context, R.string.connect_failed, Toast.LENGTH_LONG).show();
			return;
		}
		// For example, a served code of 12 against an installed 11 opens the notice, while equal
		// codes show no update. Any parse failure yields 0, which is never newer.
		if( parseVersionCode(strXml) > getVersionCode() )
			showNoticeDialog();
		else
			Toast.makeText(m_context, R.string.app_update_no, Toast.LENGTH_LONG).show();
	}

	private int getVersionCode()
	{
		try
		{
			return m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Reached only when the package lookup throws.
		return 0;
	}

	/**
	 * The versionCode attribute of the first element; 0 when there is none.
	 */
	private static int parseVersionCode(String strXml)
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
				// Only the first start tag is read. A missing versionCode attribute makes
				// parseInt(null) throw NumberFormatException, which is caught, so the result is 0.
				if( eventType == XmlPullParser.START_TAG )
					return Integer.parseInt(xmlPullParser.getAttributeValue(null, "versionCode"));
				eventType = xmlPullParser.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	private void showNoticeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.app_update_title);
		builder.setMessage(R.string.app_update_info);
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

	private void showDownloadDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.app_updating);
		View v = LayoutInflater.from(m_context).inflate(R.layout.appupdate_progress, null);
		m_progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.app_update_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The worker sees this flag before its next read, so up to one more buffer can
				// still be written.
				cancelUpdate = true;
			}
		});
		m_dlgDownload = builder.create();
		m_dlgDownload.show();

		new Thread()
		{
			public void run()
			{
				downloadApk();
				// The dialog is dismissed after downloadApk returns, whether the download
				// finished, was cancelled or failed.
				m_dlgDownload.dismiss();
			}
		}.start();
	}

	private File getApkFile()
	{
		return new File(Environment.getExternalStorageDirectory(), m_context.getString(R.string.app_update_apkname));
	}

	private void downloadApk()
	{
		// The earlier file is removed first, so installApk's existence and size check only sees
		// bytes from this download.
		getApkFile().delete();
		try
		{
			URL url = new URL(m_context.getString(R.string.apk_urlfile));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// Content length from the response header, used as the progress base. For example,
			// 524288 bytes read of 2097152 gives progress 25.
			int length = conn.getContentLength();
			InputStream inStream = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(getApkFile());
			int count = 0;
			byte buf[] = new byte[1024];
			int num_read;
			// Stops on cancel, or when read returns -1 at the end of the stream, or 0.
			while (!cancelUpdate && (num_read = inStream.read(buf)) > 0)
			{
				fos.write(buf, 0, num_read);
				count += num_read;
				progress = (int) (((float) count / length) * 100);
				mHandler.sendEmptyMessage(DOWNLOAD);
			}
			fos.close();
			inStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// An IOException still sends DOWNLOAD_FINISH unless the download was cancelled, which
		// leaves installApk to reject a missing or empty file.
		if( !cancelUpdate )
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
	}

	/**
	 * Created with no Looper argument, so messages run on the thread that constructed this
	 * manager. That is where the progress bar and installer are touched.
	 */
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
				installApk();
				break;
			default:
				break;
			}
		}
	};

	private void installApk()
	{
		File apkFile = getApkFile();
		if( !apkFile.exists() || apkFile.length() == 0 )
		{
			Toast.makeText(m_context, R.string.apk_invalid, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type routes the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		m_context.startActivity(intent);
	}
}
