/*
 * Shows a web-hosted player page full screen in a WebViewPlayer, with an overlay for the channel
 * label, the battery level and a control bar. onCreate wires the views, reads the stream address
 * and label from the launching intent, loads the player page and registers a battery receiver that
 * swaps the battery image. Tapping the player toggles the control bar, and Back asks for
 * confirmation before finishing. onPause and onResume pause and resume the web view's timers and,
 * by reflection, the view itself; onDestroy releases the receiver.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SwfPlayerActivity extends Activity implements OnTouchListener,
        OnClickListener, OnSeekBarChangeListener {
	
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * registration leaks.
     */
    private BroadcastReceiver   m_batteryChangedReceiver;

	private TextView        mTextViewTime;
	private SeekBar         mSeekBarProgress;
	private TextView        mTextViewLength;
	private ImageButton     mImageButtonPrevious;
	private ImageButton     mImageButtonPlay;
	private ImageButton     mImageButtonNext;
	private ImageButton     mImageButtonSwitchAspectRatio;
	private ImageButton     mImageButtonSwitchSubtitle;
	private ImageButton     mImageButtonSwitchAudio;
	private TextView        mTextViewPreparingInfo;
	private ProgressBar     mProgressBarPreparing;

	private RelativeLayout	mLayoutControlBar;
	
	/**
	 * Set in initializeControls; onPause and onResume use it without a null check.
	 */
	private WebViewPlayer   m_webPlayer = null;
	
	private TextView        m_txtShowChannelLabel;

	private TextView        m_txtShowTime;

	private ImageButton		m_imgButtonBack;

	private ImageView		m_imgBattery;

	/**
	 * Holds the "channel label" extra; it stays null when the extra is missing, and onCreate then
	 * leaves the label view as laid out.
	 */
	private String 			mChannelLabel = null;
	private boolean mMediaPlayerLoaded = false;
	private boolean mMediaPlayerStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.player_swf);
        
		// initializeControls must run first because initializeData uses m_webPlayer, and the label
		// check below needs mChannelLabel, which initializeData sets.
		initializeControls();
		initializeData();
		showLoadingStatus(true);

		if (mChannelLabel != null) {
			m_txtShowChannelLabel.setText(mChannelLabel);
		}

        m_batteryChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
        		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) { 
        			// A missing extra yields 0, and the value is used as given to build the image
        			// name.
        			int level = intent.getIntExtra("level", 0);
        			setBatteryIcon(level);
        		}
			}
		};
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level normally arrives
		// right after registration, without waiting for a change.
		registerReceiver(m_batteryChangedReceiver, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(m_batteryChangedReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    protected void onPause() {
        super.onPause();
        
        // pauseTimers acts on the timers of all WebViews in the process; onResume undoes it with
        // resumeTimers.
        m_webPlayer.pauseTimers();
        // When the activity is leaving for good, the blank page and the replaced content view stop
        // the player page and detach the web view, instead of only pausing it.
        if (isFinishing()) {
        	m_webPlayer.loadUrl("about:blank");
        	setContentView(new FrameLayout(this));
        }
        // Pause the web view itself through its hidden method
        callHiddenWebViewMethod("onPause");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	m_webPlayer.resumeTimers();
    	// This will bring it back to life
    	callHiddenWebViewMethod("onResume");
    }
    
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean				bHandled = false;
		int action = event.getAction();
		// Only ACTION_DOWN is consumed. A tap shows the bar when it is GONE or INVISIBLE and hides
		// it when it is VISIBLE. Move and up events return false, so they reach the web view's own
		// handler.
		if (action == MotionEvent.ACTION_DOWN) {
			int visibility = mLayoutControlBar.getVisibility();
			if (visibility != View.VISIBLE) {
				mLayoutControlBar.setVisibility(View.VISIBLE);
			} else {
				mLayoutControlBar.setVisibility(View.GONE);
			}
			bHandled = true;
		}
		
		return bHandled;
	}

	@Override
	public void onClick(View v) {
		if (mMediaPlayerLoaded) 
		{
			int id = v.getId();
			switch (id) {
				default:
					break;
			}
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mMediaPlayerLoaded) {
			int id = seekBar.getId();
			switch (id) {
				default:
					break;
			}
		}
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  
		boolean bHandled = false;
		// Only the first press of Back opens the confirmation. Repeats of a held key, and all
		// other keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backAlertDialog(this);
			bHandled = true;
		} else {
			bHandled = super.onKeyDown(keyCode, event);
		}

		return bHandled;
	}
    
    /**
     * Looks up a public no-argument WebView method by name and invokes it on the player. If the
     * method is absent or throws, the exception is only logged, so callers need no checks. Does
     * nothing while m_webPlayer is null.
     */
    private void callHiddenWebViewMethod(String name) {
    	if (m_webPlayer != null) {
    		try {
    			Method method = WebView.class.getMethod(name);
    			method.invoke(m_webPlayer);
    		} catch (NoSuchMethodException e) {
    			Log.i("No such method: " + name, e.toString());
    	    } catch (IllegalAccessException e) {
    	    	Log.i("Illegal Access: " + name, e.toString());
    	    } catch (InvocationTargetException e) {
    	    	Log.d("Invocation Target Exception: " + name, e.toString());
    	    }
    	}
    }

	protected void initializeControls() {
		
		// The layout must hold a WebViewPlayer under this id, or the cast fails.
		m_webPlayer = (WebViewPlayer) findViewById(R.id.player_webview);
		m_webPlayer.setOnTouchListener(this);
		
		mTextViewTime = (TextView) findViewById(R.id.player_text_position);
		mSeekBarProgress = (SeekBar) findViewById(R.id.player_seekbar_progress);
		mSeekBarProgress.setOnSeekBarChangeListener(this);
		mTextViewLength = (TextView) findViewById(R.id.player_text_length);
		
		mImageButtonPlay = (ImageButton) findViewById(R.id.player_btn_play);
		mImageButtonPlay.setOnClickListener(this);
		mImageButtonSwitchAspectRatio = (ImageButton) findViewById(R.id.player_btn_switch_aspect_ratio);
		mImageButtonSwitchAspectRatio.setOnClickListener(this);
		
		mLayoutControlBar = (RelativeLayout) findViewById(R.id.player_control_bar);

		mProgressBarPreparing = (ProgressBar) findViewById(R.id.player_prepairing);
		mTextViewPreparingInfo = (TextView)findViewById(R.id.player_prepairing_info);
		
		m_txtShowChannelLabel	= (TextView)findViewById(R.id.player_tv_label);
		m_txtShowTime			= (TextView)findViewById(R.id.player_tv_time);
		m_imgButtonBack 		= (ImageButton)findViewById(R.id.player_button_toggle_return);
		m_imgBattery 		= (ImageView)findViewById(R.id.player_tv_battery);
		// The return button finishes at once, without the confirmation that Back shows.
		m_imgButtonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initializeData() {
		
		// Read the intent extras
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// The url extra becomes the page's query string after '?'. If the extra is missing, the
		// literal text "null" is appended.
		String strAddr = "http://player.example/svn/trunk/myckplayer/myplayer.html?" + url;
		mChannelLabel = intent.getStringExtra("channel label");
		// Initialize the player
		WebSettings webset = m_webPlayer.getSettings();
		// The settings are applied before loadUrl so that the first load already runs with
		// JavaScript and plugins enabled.
		webset.setJavaScriptEnabled(true);
		webset.setPluginsEnabled(true);
		webset.setPluginState(PluginState.ON);
		m_webPlayer.loadUrl(strAddr);
	}

	private void setBatteryIcon(int level) {
        // For example, level 57 gives img/battery/bat_es57.png. If no asset matches, open throws,
        // the error is printed and the current icon stays.
        String batFile = String.format("img/battery/bat_es%d.png", level);
        InputStream ins = null;
        
        try { 
        	ins = getAssets().open(batFile); 
        } catch (IOException e) { 
        	e.printStackTrace(); 
        }
        
        if (ins != null) {
        	// display the image
        	Bitmap bmp = BitmapFactory.decodeStream(ins); 
        	try {
        		ins.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	m_imgBattery.setImageBitmap(bmp);
        }
	}

	/**
	 * Cancel only dismisses the dialog. OK finishes the activity, so the following onPause sees
	 * isFinishing and blanks the page.
	 */
	private void backAlertDialog(Context context) {
		
		// Display the alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.alert_dialog_title));
		builder.setMessage(getString(R.string.player_back_info));
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Noop
			}
		});
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.show();
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden spinner and text take no layout space.
	 */
	private void showLoadingStatus(boolean bShow) {
		if (bShow) {
			mProgressBarPreparing.setVisibility(ProgressBar.VISIBLE);
			mTextViewPreparingInfo.setVisibility(TextView.VISIBLE);
		} else {
			mProgressBarPreparing.setVisibility(ProgressBar.GONE);
			mTextViewPreparingInfo.setVisibility(TextView.GONE);
		}
	}

}
