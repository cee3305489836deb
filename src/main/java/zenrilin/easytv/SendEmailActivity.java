/*
 * Shows a form where the user types a message, then hands it to an email app. onCreate sets a
 * custom title bar with a back button, and the send button calls sendEMail and then finish.
 * sendEMail fills an ACTION_SEND intent: the recipient and subject come from string resources and
 * the body from the edit field.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class SendEmailActivity extends Activity {
	
	private EditText m_emailText = null;
	
	@Override
	public void onCreate(Bundle savedInstnaceState) {
		super.onCreate(savedInstnaceState);
		
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
		// custom title bar cannot be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.sys_email);		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
		TextView tv_title = (TextView) findViewById(R.id.channels_tv_title);
		tv_title.setText(getString(R.string.sysmenu_email));		
		ImageButton ib_back = (ImageButton) findViewById(R.id.channelstitle_ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 发送
		Button btnSendEmail = (Button) findViewById(R.id.sysemail_send);
		btnSendEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送邮件
				sendEMail();
				// The screen closes as soon as the chooser starts, so returning from the email app
				// goes to the previous screen and the typed text is not kept.
				finish();
			}
		});
		
		m_emailText = (EditText)findViewById(R.id.sysemail_text);		
	}

	private void sendEMail() {
		// EXTRA_EMAIL takes an array of addresses, even for a single recipient.
		String []			strReciver  = {getString(R.string.email_addr)};
		String				strSubject  = getString(R.string.email_subject);
		String				strText     = m_emailText.getText().toString();
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, strReciver);
		intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		intent.putExtra(Intent.EXTRA_TEXT, strText);
		startActivity(Intent.createChooser(intent, getString(R.string.email_choosertitle)));
	}
}
