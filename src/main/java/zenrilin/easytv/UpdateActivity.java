/*
 * Shows the update screen under a custom title bar whose back button closes it, with two buttons
 * that start updates: one builds an AppUpdateManager and calls checkUpdate, the other builds a
 * PlaylistUpdateManager and asks for a forced playlist update. Each click creates a new manager
 * bound to this activity.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import zenrilin.helper.AppUpdateManager;
import zenrilin.helper.PlaylistUpdateManager;

public class UpdateActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstnaceState)
	{
		super.onCreate(savedInstnaceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// called after it, or the title bar layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sys_update);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
		TextView tv_title = (TextView)findViewById(R.id.channels_tv_title);
		tv_title.setText(getString(R.string.sysmenu_updatedata));
		ImageButton ib_back = (ImageButton)findViewById(R.id.channelstitle_ib_back);
		ib_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		Button btnUpdateApp = (Button)findViewById(R.id.sysupdate_app);
		btnUpdateApp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppUpdateManager aum = new AppUpdateManager(UpdateActivity.this);
				aum.checkUpdate();
			}
		});
		
		Button btnUpdatePlaylist = (Button)findViewById(R.id.sysupdate_playlist);
		btnUpdatePlaylist.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PlaylistUpdateManager um = new PlaylistUpdateManager(UpdateActivity.this);
				um.updatePlaylistData(true);
			}
		});
	}
}
