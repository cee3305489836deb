/*
 * Shows the help screen: a custom title bar with a back button, a WebView loading a bundled HTML
 * page from the assets, and two buttons. The email button opens SendEmailActivity. The share
 * button sends plain text from TvGetUpdateData.getShareText() through a chooser.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import zenrilin.helper.TvGetUpdateData;

public class SystemHelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstnaceState) {
		super.onCreate(savedInstnaceState);
		
		// Must come before setContentView, and setFeatureInt after it, for the custom title bar to
		// be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.systemhelp_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
		TextView tv_title = (TextView) findViewById(R.id.channels_tv_title);
		tv_title.setText(getString(R.string.syshelp_title));		
		ImageButton ib_back = (ImageButton) findViewById(R.id.channelstitle_ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebView wView = (WebView)findViewById(R.id.syshelp_wv);
		// Color 0 is fully transparent in ARGB, so the layout's background shows behind the page.
		wView.setBackgroundColor(0);
		wView.loadUrl("file:///android_asset/html/info.html");
		
		Button btnEmail = (Button)findViewById(R.id.syshelp_email);
		btnEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				systemHelpEmail();
			}
		});
		Button btnShare = (Button)findViewById(R.id.syshelp_share);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				systemHelpShare();
			}
		});
		
	}
	
	private void systemHelpEmail() {
		Intent intent = new Intent();
		// An explicit intent, so the in-app email form opens rather than an external app.
		intent.setClass(SystemHelpActivity.this, SendEmailActivity.class);			
		startActivity(intent);		
	}
	
	private void systemHelpShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
		intent.putExtra(Intent.EXTRA_TEXT, TvGetUpdateData.getShareText());
		// The flag goes on the wrapped intent that is passed to the chosen app, not on the chooser
		// itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser uses this activity's title as its heading.
		startActivity(Intent.createChooser(intent, getTitle()));
	}
}
