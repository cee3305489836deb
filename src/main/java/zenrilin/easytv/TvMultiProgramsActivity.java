/*
 * Shows the catalogue named by the "catlogFilename" intent extra in a list backed by
 * TvCatlogAdapter, which also handles item clicks. The adapter's current selection is scrolled
 * into view and passed back to setCurrentChannels so that entry's channels are shown on open; the
 * title-bar back button just finishes.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import zenrilin.helper.WapsAdv;

public class TvMultiProgramsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tvmultiprograms_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
		
		//加载广告栏
		WapsAdv.smartDisplayAd(this, findViewById(R.id.adv_multchannels));
		
		String filename = getIntent().getStringExtra("catlogFilename");
		TvCatlogAdapter adapter = new TvCatlogAdapter(this, filename);
		int nCurSel = adapter.getCurrentSel();
	    
	    ListView ls = (ListView)findViewById(R.id.tvmulti_index);
	    ls.setAdapter(adapter);
	    ls.setOnItemClickListener(adapter);
	    ls.setSelection(nCurSel);
	    adapter.setCurrentChannels(nCurSel);
	    
	    //设置回退事件监听
	    ImageButton ib_back = (ImageButton)findViewById(R.id.channelstitle_ib_back);
	    ib_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	}
}
