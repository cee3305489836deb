/*
 * Plays one channel in a VideoView and keeps two overlay panels, a source list and a catalogue
 * browser, of which at most one is visible. playSource is the hub. It records the source index,
 * rebuilds the source list, stops current playback, and then either hands swf sources to
 * SwfPlayerActivity or resolves the address on a worker thread and plays it back on the UI thread.
 * Prepared hides the loading overlay, and errors go to playFailed, which with smart open steps on
 * to the next source. PlayCatalogSelect swaps the channel and restarts at source 0.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;

import zenrilin.filechooser.utils.FileUtils;

/**
 * Plays the channel stored by TvCurrentPlayChannel, starting at the source given by the "selected"
 * extra. The source panel switches source; the catalogue panel picks another channel.
 */
public class PlayerActivity extends Activity {
	private VideoView m_videoView;
	/**
	 * This view and m_prepairingInfo are always shown or hidden together by showLoadingStatus.
	 */
	private View m_prepairing;
	private View m_prepairingInfo;
	private View m_catalogLayout;
	private View m_sourceLayout;
	private TextView m_catalogTitle;
	private ListView m_catalogLeft;
	private ListView m_catalogRight;
	private PlayerSourceAdapter m_sourceAdapter;
	private PlayerChannelConfig m_channelConfig;
	/**
	 * Index into m_channelConfig's entries of the catalogue last shown. Only showCatalog changes
	 * it, and only for an existing entry, so prev and next stop at both ends.
	 */
	private int m_nCatalogIdx = 0;
	
	private TvGetOpenUrl m_getUrl;
	private TvChannel m_channel;
	/**
	 * Index of the source being tried. playFailed advances from it, and the resolver callback
	 * compares against it to drop stale results.
	 */
	private int m_nSource = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the layout is measured without the
		// status bar.
		if (TvConfig.getDisplayFullScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.player);
		
		m_videoView = (VideoView)findViewById(R.id.player_surface_def);
		m_prepairing = findViewById(R.id.player_prepairing);
		m_prepairingInfo = findViewById(R.id.player_prepairing_info);
		m_catalogLayout = findViewById(R.id.player_catalog_layout);
		m_sourceLayout = findViewById(R.id.player_source_layout);
		m_catalogTitle = (TextView)findViewById(R.id.player_catalog_title);
		m_catalogLeft = (ListView)findViewById(R.id.player_catlog_left_index);
		m_catalogRight = (ListView)findViewById(R.id.player_catlog_right_index);
		
		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				showLoadingStatus(false);
			}
		});
		m_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and playFailed decides what happens next.
				playFailed(R.string.connect_failed);
				return true;
			}
		});
		
		m_sourceAdapter = new PlayerSourceAdapter(this);
		ListView lvSource = (ListView)findViewById(R.id.player_source_listview);
		lvSource.setAdapter(m_sourceAdapter);
		lvSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playSource(position);
			}
		});
		
		m_getUrl = new TvGetOpenUrl(this);
		m_channelConfig = new PlayerChannelConfig(this);
		// Parsed here, before any button can call showCatalog, which reads its entries.
		m_channelConfig.parseConfig();
		
		((Button)findViewById(R.id.player_btn_channel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				togglePanel(m_catalogLayout, m_sourceLayout);
				// Reopening the panel shows the catalogue index last shown, not the first one.
				showCatalog(m_nCatalogIdx);
			}
		});
		((Button)findViewById(R.id.player_btn_source)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				togglePanel(m_sourceLayout, m_catalogLayout);
			}
		});
		findViewById(R.id.player_catalog_btn_prev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCatalog(m_nCatalogIdx - 1);
			}
		});
		findViewById(R.id.player_catalog_btn_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCatalog(m_nCatalogIdx + 1);
			}
		});
		
		m_channel = TvCurrentPlayChannel.get(this);
		// Without a stored channel nothing plays. A missing "selected" extra starts at source 0.
		if (m_channel != null) {
			playSource(getIntent().getIntExtra("selected", 0));
		}
	}
	
	/**
	 * A channel picked in the catalogue panel becomes the current one and plays from its first
	 * source.
	 */
	public void PlayCatalogSelect(TvChannel ch) {
		// Stored first, so that TvCurrentPlayChannel.get returns the new channel from here on.
		TvCurrentPlayChannel.set(this, ch);
		m_channel = ch;
		m_catalogLayout.setVisibility(View.GONE);
		playSource(0);
	}
	
	/**
	 * Hides the other panel first, so at most one panel is ever visible, then flips this one
	 * between visible and gone.
	 */
	private void togglePanel(View panel, View other) {
		other.setVisibility(View.GONE);
		panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Shows the home entry at idx; indices outside the entries are ignored.
	 */
	private void showCatalog(int idx) {
		HomePageConfigItem item = m_channelConfig.getItem(idx);
		if (item == null) return;
		m_nCatalogIdx = idx;
		m_catalogTitle.setText(item.getTitle());
		// A "multi" entry, compared ignoring case, uses the left list for its catalogues and lets
		// that adapter handle their clicks. Other entries hide the left list.
		if ("multi".equalsIgnoreCase(item.getCatalog())) {
			PlayerMultiCatalogAdapter adapter = new PlayerMultiCatalogAdapter(this, item.getSource());
			m_catalogLeft.setVisibility(View.VISIBLE);
			m_catalogLeft.setAdapter(adapter);
			m_catalogLeft.setOnItemClickListener(adapter);
			adapter.setCurrentChannels(0);
		}
		else {
			int nType = PlayerSingleCatalogAdapter.PATH_NORMAL;
			// Entries from index getSystemDefaultConfigCount onward are typed by file extension.
			// For example, "a.XML" equals ".xml" ignoring case and gets PATH_USER_XML, while
			// "a.txt" or a name with no dot ("" as its extension) gets PATH_USER_TXT.
			if (idx >= m_channelConfig.getSystemDefaultConfigCount()) {
				String ext = FileUtils.getExtension(item.getSource());
				nType = ext.equalsIgnoreCase(".xml") ? PlayerSingleCatalogAdapter.PATH_USER_XML : PlayerSingleCatalogAdapter.PATH_USER_TXT;
			}
			PlayerSingleCatalogAdapter adapter = new PlayerSingleCatalogAdapter(this, item.getSource(), nType);
			m_catalogLeft.setVisibility(View.GONE);
			// A list that fails to parse leaves the right list with no adapter and so no rows,
			// though the click listener is still set.
			m_catalogRight.setAdapter(adapter.parseSuccessed() ? adapter : null);
			m_catalogRight.setOnItemClickListener(adapter);
		}
	}
	
	/**
	 * Resolves the source's address off the UI thread, since the resolvers read the network, then
	 * plays it.
	 */
	private void playSource(int idx) {
		// When getItem returns null for idx, nothing changes, including m_nSource.
		final TvChannelItem item = m_channel.getItem(idx);
		if (item == null) return;
		m_nSource = idx;
		
		((TextView)findViewById(R.id.player_tv_label)).setText(m_channel.getProgramLabel());
		// The labels are rebuilt on every call from all of the channel's sources and handed over
		// together with idx.
		ArrayList<String> sources = new ArrayList<String>();
		for (int i = 0; i < m_channel.getCount(); i++) {
			sources.add(m_channel.getItem(i).getSourceLabel());
		}
		m_sourceAdapter.setSource(sources, idx);
		m_sourceLayout.setVisibility(View.GONE);
		// Stopped before either branch, so the old stream does not keep playing while the new
		// address resolves or the web player opens.
		m_videoView.stopPlayback();
		// A source of player type swf opens in the web player, as from the channel list.
		boolean bWeb = "swf".equalsIgnoreCase(item.getPlayerType());
		// The loading overlay is shown only for in-app playback. The swf branch leaves it hidden.
		showLoadingStatus(!bWeb);
		if (bWeb) {
			Intent intent = new Intent(this, SwfPlayerActivity.class);
			intent.putExtra("url", item.getUrl());
			intent.putExtra("channel label", m_channel.getProgramLabel());
			startActivity(intent);
			return;
		}
		
		new Thread() {
			public void run() {
				// getDestUrl runs on this worker thread, and the VideoView is only touched back on
				// the UI thread.
				final String strUrl = m_getUrl.getDestUrl(item.getSourceId(), item.getUrl());
				runOnUiThread(new Runnable() {
					public void run() {
						// Drops late results. If source 0 resolves after the user has picked
						// source 2, the item no longer matches the current source and is ignored.
						// The same happens once the activity is finishing.
						if (isFinishing() || item != m_channel.getItem(m_nSource)) return;
						if (strUrl == null) {
							playFailed(R.string.invalid_addr);
						}
						else {
							m_videoView.setVideoPath(strUrl);
							m_videoView.start();
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * With smart open on, the next source plays; otherwise the failure is shown.
	 */
	private void playFailed(int nResId) {
		// With smart open on and 3 sources, a failure at source 0 tries 1 and then 2. At source 2,
		// 3 < 3 is false, so the toast is shown. Each retry runs through playSource, so it also
		// resolves its address off the UI thread.
		if (TvConfig.getSmartOpenSource(this) && m_nSource + 1 < m_channel.getCount()) {
			playSource(m_nSource + 1);
			return;
		}
		// The overlay is hidden before the toast, because no prepared callback will come to hide
		// it.
		showLoadingStatus(false);
		Toast showInfo = Toast.makeText(getApplicationContext(), getString(nResId), Toast.LENGTH_SHORT);
		showInfo.setGravity(Gravity.CENTER, 0, 0);
		showInfo.show();
	}
	
	private void showLoadingStatus(boolean bShow) {
		int visibility = bShow ? View.VISIBLE : View.GONE;
		m_prepairing.setVisibility(visibility);
		m_prepairingInfo.setVisibility(visibility);
	}
}
