/*
 * Shows the channels of the playlist file recorded in TvConfig, and lets the user pick another
 * file or add the current one to the home page. setPlaylist reads the path, builds a
 * TvChannelsAdapter for .txt or .xml files and fills the list. When nothing parses, it opens
 * TvListSelectActivity for a result, and a RESULT_APPEND_OK return rebuilds the list from TvConfig
 * again. Appending checks the file, builds a home page item from its name and, when
 * TvUserDefineChannels accepts it, offers a dialog that finishes this screen with
 * RESULT_APPEND_OK.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import zenrilin.filechooser.utils.FileUtils;
import zenrilin.helper.WapsAdv;

public class UserPlaylistActivity extends Activity
{
	private TvChannelsAdapter m_adapter;
	private ListView m_list;
	/**
	 * Serves both as the result this screen sets after an append and as the success code expected
	 * back from the chooser; it equals UPL_REQUESTCODE in value, but the two are compared in
	 * different places.
	 */
	public static final int RESULT_APPEND_OK = 1;
	private static final int UPL_REQUESTCODE = 1;
	/**
	 * Displays the current playlist path; setPlaylist rewrites it on each rebuild.
	 */
	TextView tv_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.userplaylist_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
		tv_title = (TextView)findViewById(R.id.channels_tv_title);
		ImageButton ib_back = (ImageButton)findViewById(R.id.channelstitle_ib_back);
		ib_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		Button btn_load = (Button)findViewById(R.id.uplaylist_load);
		btn_load.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadUserPlaylistFile();
			}

		});
		
		Button btn_append = (Button)findViewById(R.id.uplaylist_append);
		btn_append.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				appendUserPlaylistToMainpage();
			}
			
		});
		// Runs after all listeners are attached; with no parsable playlist this immediately starts
		// the chooser.
		setPlaylist();
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Other outcomes, such as a cancelled chooser returning a different code, leave the list
        // as it was.
        if ((requestCode == UPL_REQUESTCODE) && (resultCode == RESULT_APPEND_OK))
        {
        	setPlaylist();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	private void loadUserPlaylistFile()
	{
		Intent intent = new Intent();
        intent.setClass(UserPlaylistActivity.this,TvListSelectActivity.class);
        startActivityForResult(intent, UPL_REQUESTCODE);
	}
	
	/**
	 * A missing file is invalid. An .xml file is accepted on existence alone without being parsed,
	 * while any other extension is valid only when TvListConvert parses it.
	 */
	private boolean listFileIsValid(String filename)
	{
        File file = new File(filename);
        if (!file.exists()){
        	return false;
        }
                
        String ext = FileUtils.getExtension(file.getAbsolutePath());
        if (ext.compareToIgnoreCase(".xml") == 0)
        {
        	return true;
        }
        else
        {
        	TvListConvert lc = new TvListConvert(UserPlaylistActivity.this);
        	return lc.parseFile(file.getAbsolutePath());
        }
	}
	
	private void appendUserPlaylistToMainpage()
	{
		String tvlist_path = TvConfig.getCurrentUserPlaylist(this);
		
        if (!listFileIsValid(tvlist_path))
        {
			Toast showInfo = Toast.makeText(getApplicationContext(),
					   getString(R.string.invalid_listfile),Toast.LENGTH_SHORT);
		    showInfo.setGravity(Gravity.CENTER, 0, 0);
			showInfo.show();
        }
        else
        {
        	// The home page title is the file name minus its extension: for ".../news.txt" the
        	// 8-character name loses the 4-character ".txt", giving "news".
        	File f = new File(tvlist_path);
        	String filename = f.getName();
        	String ext = FileUtils.getExtension(tvlist_path);
        	// the extension already includes the leading dot
        	String strTitle = filename.substring(0, filename.length()-ext.length());

        	HomePageConfigItem item = new HomePageConfigItem();
        	item.setTitle(strTitle);
        	item.setImage("title_easytv.png");
        	item.setType("user");
        	item.setSource(tvlist_path);
        	item.setCatalog("single");
        	
        	// A false result is reported with the list_have_appended message instead of the
        	// dialog.
        	if (TvUserDefineChannels.appendChannel(item))
        	{
        		showAppendDialog();
        	}
        	else
        	{
        		Toast showInfo = Toast.makeText(getApplicationContext(),
 					   getString(R.string.list_have_appended),Toast.LENGTH_SHORT);
		        showInfo.setGravity(Gravity.CENTER, 0, 0);
		        showInfo.show();
        	}
        }
	}
	
	private void showAppendDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(UserPlaylistActivity.this);
	    builder.setTitle(getString(R.string.alert_dialog_title));
	    builder.setMessage(getString(R.string.append_to_mainpage));
	    
	    // The ad view is optional; when none is returned, the dialog shows only its message.
	    View advView = WapsAdv.getPopAdView(this);
        if (advView != null){
        	builder.setView(advView);
        }
	    builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichButton) //确定按钮的响应事件
	        {
	            // Hands RESULT_APPEND_OK to whichever activity started this one for a result.
	            setResult(RESULT_APPEND_OK);
	            finish();
	        }
	    });
	    // The item was already appended before the dialog opened, so cancelling only dismisses the
	    // dialog.
	    builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichButton) //退出按钮的响应事件
	        {
	        }
	    });
	    builder.show();
	}
	
	/**
	 * Only .txt and .xml files get an adapter. The fields are cleared first so
	 * that an earlier adapter is not kept. A file that parses but has no channels empties the
	 * list and does not reopen the chooser.
	 */
	private void setPlaylist()
	{
		String tvlist_path = TvConfig.getCurrentUserPlaylist(this);
		tv_title.setText(tvlist_path);
		
		m_adapter = null;
		m_list = null;
		String ext = FileUtils.getExtension(tvlist_path);
		// The comparison ignores case, so ".TXT" also selects the text parser; any other extension
		// leaves the adapter null.
		if (ext.compareToIgnoreCase(".txt") == 0)
		{
			m_adapter = new TvChannelsAdapter(this, tvlist_path, TvChannelsAdapter.PATH_USER_TXT);
		}
		else if (ext.compareToIgnoreCase(".xml") == 0)
		{
			m_adapter = new TvChannelsAdapter(this, tvlist_path, TvChannelsAdapter.PATH_USER_XML);
		}
		
		if (m_adapter != null && m_adapter.parseSuccessed())
		{
			if (m_adapter.getCount() > 0)
			{
				m_list = (ListView)findViewById(R.id.uplaylist_list);
		        m_list.setAdapter(m_adapter);
		        m_list.setOnItemClickListener(m_adapter);
		        m_list.setOnItemLongClickListener(m_adapter);
			}
			else
				((ListView)findViewById(R.id.uplaylist_list)).setAdapter(null);
		}
		else
		{
			// Because onActivityResult calls setPlaylist again, a successful return that leaves
			// another unparsable file in TvConfig opens the chooser once more.
			loadUserPlaylistFile();
		}
	}
}
