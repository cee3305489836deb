/*
 * Shows one channel list, chosen by the "source", "title" and "pathType" extras of the starting
 * intent. It sets up a custom title bar with a back button and an ad view, then builds a
 * TvChannelsAdapter. The adapter serves as the ListView's adapter and as its click and long-click
 * listener. When the adapter reports that loading failed, a centered toast is shown and the
 * activity closes at once.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import zenrilin.helper.WapsAdv;

public class TvChannelsActivity extends Activity {
  private TvChannelsAdapter m_adapter;
  private ListView m_list;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The custom title feature must be requested before setContentView, which Android enforces,
    // and the title layout is applied after it.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.tvchannel_activity);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
    WapsAdv.smartDisplayAd(this, findViewById(R.id.adv_channelstv));
    Intent intent = getIntent();
    String strChannelsXmlFile = intent.getStringExtra("source");
    String strChannelsTitle = intent.getStringExtra("title");
    // Without the extra, the list is read as a bundled channel file.
    int nPathType = intent.getIntExtra("pathType", TvChannelsAdapter.PATH_NORMAL);
    TextView tv_title = (TextView)findViewById(R.id.channels_tv_title);
    tv_title.setText(strChannelsTitle);
    //返回键
    ImageButton ib_back = (ImageButton)findViewById(R.id.channelstitle_ib_back);
    ib_back.setOnClickListener(new View.OnClickListener() {
      
        @Override
        public void onClick(View v) {
          finish();
        }
    });
    
    
    m_adapter = new TvChannelsAdapter(this, strChannelsXmlFile, nPathType);
    // The list view is wired only after a successful load, because the adapter's getCount needs a
    // loaded list.
    if(m_adapter.parseSuccessed()) {
      // Loads the saved selection for this list into the adapter and invalidates the view.
      m_adapter.getCurrentSel();
        m_list = (ListView) findViewById(R.id.tvchannels_list);
        m_list.setAdapter(m_adapter);
        m_list.setOnItemClickListener(m_adapter);
        m_list.setOnItemLongClickListener(m_adapter);
    }
    else  {
        Toast showInfo = Toast.makeText(getApplicationContext(), getString(R.string.no_program), Toast.LENGTH_SHORT);
        showInfo.setGravity(Gravity.CENTER, 0, 0);
        showInfo.show();
        // Closing here means the user returns straight to the previous screen after the toast.
        finish();
    }
  }
}
