/*
 * Shows the about screen in a WebView under a custom title bar, and the title bar's back button
 * closes the activity. The page address comes from a string resource. The online page loads only
 * when that string parses as a URL, the remote file is reported available, and the device's
 * network type is not none; otherwise the bundled asset page loads.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import zenrilin.helper.DeleteFileUtil;
import zenrilin.helper.DetectNetwork;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstnaceState) {
		super.onCreate(savedInstnaceState);
		
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.sys_about);
	    
	    // 设置标题栏
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);        
	      
	    TextView tv_title = (TextView) findViewById(R.id.channels_tv_title);
	    tv_title.setText(getString(R.string.easytv_about));
	      
	    ImageButton ib_back = (ImageButton) findViewById(R.id.channelstitle_ib_back);
	    ib_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
	      
	      WebView wView = (WebView) findViewById(R.id.wv_about);
	      URL url = null;
	      String strAboutFilename = getString(R.string.about_filename);
	      try {
	    	  // A malformed address leaves url null, and that sends the load to the local asset
	    	  // page below.
	    	  url = new URL(strAboutFilename);
	      } catch (MalformedURLException e1) {
	    	  e1.printStackTrace();
	      }
	      // 网络文件可用时加载在线页面，否则加载本地页面
	      boolean bVaild = DeleteFileUtil.isNetFileAvailable(strAboutFilename);
	      if( bVaild  && url != null && DetectNetwork.getCurrentNetType(this) !=
	    		  DetectNetwork.NetType.TYPE_NONE )
	      {
	    	  wView.loadUrl(strAboutFilename);
	      }
	      else
	      {
	    	  wView.loadUrl("file:///android_asset/html/about.html");
	      }
	      
	      wView.setVisibility(View.VISIBLE);
	}
	
}
