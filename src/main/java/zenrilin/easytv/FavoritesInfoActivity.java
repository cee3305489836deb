/*
 * Shows the fixed favorites information layout under the shared custom title bar, titled with the
 * favorites string, and the back button finishes the activity. The home grid adapter opens this
 * screen when the favorites list is missing or empty.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class FavoritesInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstnaceState) {
		super.onCreate(savedInstnaceState);
		
		// Must come before setContentView for the custom title set just after it to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.favorites_info);
		
	    // 设置标题栏
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);        
	      
	    TextView tv_title = (TextView) findViewById(R.id.channels_tv_title);
	    tv_title.setText(getString(R.string.home_catlog_favorites));
	      
	    ImageButton ib_back = (ImageButton) findViewById(R.id.channelstitle_ib_back);
	    ib_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});		
	}
}
