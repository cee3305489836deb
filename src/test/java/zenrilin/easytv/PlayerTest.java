/*
 * Tests playing a channel. A list row either plays at once, offers its sources in a popup, or only
 * warns with a toast. Video paths are set off the UI thread, so each check polls the VideoView
 * shadow through waitFor until the expected path appears. Inside the player, the source and
 * channel panels switch streams, and a web source hands over to the web player. With smart open
 * on, an error moves playback to the next source.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends Screens {
	private static TvChannelsActivity cctv() {
		HomeActivity home = home();
		ChannelsTest.tile(home, 0);
		return startNext(home, TvChannelsActivity.class);
	}

	private static ShadowVideoView video(PlayerActivity player) {
		// The player's default surface is a VideoView whose shadow records the path and the
		// prepared and error listeners.
		return shadowOf((VideoView) player.findViewById(R.id.player_surface_def));
	}

	static void waitForPath(PlayerActivity player, String path) {
		// Drains the UI queue and polls for up to ten seconds until the surface path equals path.
		// PlaylistTest uses it too.
		waitFor(() -> path.equals(video(player).getVideoPath()));
	}

	@Test
	public void channelWithOneSourcePlaysAtOnce() {
		TvChannelsActivity channels = cctv();
		click((ListView) channels.findViewById(R.id.tvchannels_list), 1);
		assertEquals("CCTV-2 财经", TvCurrentPlayChannel.get(channels).getProgramLabel());
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		waitForPath(player, "http://live.example/hls/cctv2.m3u8");
		assertEquals("CCTV-2 财经", ((TextView) player.findViewById(R.id.player_tv_label)).getText().toString());
		// Calling the prepared listener by hand stands for the stream becoming ready, which hides
		// the preparing indicator.
		video(player).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, player.findViewById(R.id.player_prepairing).getVisibility());
	}

	@Test
	public void severalSourcesOfferTheChoice() {
		TvChannelsActivity channels = cctv();
		click((ListView) channels.findViewById(R.id.tvchannels_list), 0);
		// Row 0 has two sources, so the click shows a popup list of them instead of starting the
		// player. Choosing item 1 plays the second source.
		ListView menu = (ListView) latestPopup().getContentView();
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		waitForPath(player, "http://live.example/hls/cctv1.m3u8");
	}

	@Test
	public void channelsThatCannotPlayOnlyWarn() throws Exception {
		TvChannelsActivity channels = cctv();
		ListView list = (ListView) channels.findViewById(R.id.tvchannels_list);
		TvChannelsAdapter adapter = (TvChannelsAdapter) list.getAdapter();
		// Play id 1 on channel 2 is expected to be refused with the update toast.
		adapter.m_tvList.getChannel(2).setPlayId(1);
		click(list, 2);
		assertEquals("软件版本过低,请更新软件", ShadowToast.getTextOfLatestToast());
		TvChannel empty = new TvChannel();
		// A channel with no items, appended as row 3, gives the no-address toast. Neither click
		// starts a screen.
		adapter.m_tvList.appendChannel(empty);
		click(list, 3);
		assertEquals("没有可用的连接地址", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(channels).getNextStartedActivity());
	}

	@Test
	public void playerSwitchesSourceAndChannel() {
		TvChannelsActivity channels = cctv();
		click((ListView) channels.findViewById(R.id.tvchannels_list), 0);
		((ListView) latestPopup().getContentView()).performItemClick(null, 0, 0);
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		waitForPath(player, "http://live.example/cctv1/index.m3u8");

		player.findViewById(R.id.player_btn_source).performClick();
		// Picking source 1 in the panel changes the path in the same player, with no new screen.
		click((ListView) player.findViewById(R.id.player_source_listview), 1);
		waitForPath(player, "http://live.example/hls/cctv1.m3u8");

		player.findViewById(R.id.player_btn_channel).performClick();
		TextView title = (TextView) player.findViewById(R.id.player_catalog_title);
		assertEquals("央视频道", title.getText().toString());
		// The first catalogue hides the left index. The next one shows it, so a group must be
		// picked there first.
		assertEquals(View.GONE, player.findViewById(R.id.player_catlog_left_index).getVisibility());
		player.findViewById(R.id.player_catalog_btn_next).performClick();
		assertEquals("地方频道", title.getText().toString());
		ListView left = (ListView) player.findViewById(R.id.player_catlog_left_index);
		assertEquals(View.VISIBLE, left.getVisibility());
		// Left row 1 picks a group and right row 0 its first channel. That channel becomes current
		// and the catalogue panel closes.
		click(left, 1);
		click((ListView) player.findViewById(R.id.player_catlog_right_index), 0);
		assertEquals("东方卫视", TvCurrentPlayChannel.get(player).getProgramLabel());
		assertEquals(View.GONE, player.findViewById(R.id.player_catalog_layout).getVisibility());
		// Its first source is a web one, so the web player is started, and the preparing indicator
		// is left hidden.
		startNext(player, SwfPlayerActivity.class); // its first source is a web one
		assertEquals(View.GONE, player.findViewById(R.id.player_prepairing).getVisibility());
	}

	@Test
	public void errorWithSmartOpenPlaysTheNextSource() {
		// Smart open is saved before the list opens, so row 0's two sources are played in order
		// without a popup.
		TvConfig.setSmartOpenSource(org.robolectric.RuntimeEnvironment.getApplication(), true);
		TvChannelsActivity channels = cctv();
		click((ListView) channels.findViewById(R.id.tvchannels_list), 0);
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		waitForPath(player, "http://live.example/cctv1/index.m3u8");
		// An error on the first source plays the second. An error on the last one shows the
		// failure toast.
		video(player).getOnErrorListener().onError(null, 1, 0);
		waitForPath(player, "http://live.example/hls/cctv1.m3u8");
		video(player).getOnErrorListener().onError(null, 1, 0);
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
	}

	/** Picks a source of 东方卫视, whose first source is a web one, in the local channels. */
	private static TvMultiProgramsActivity dftvSource(int source) {
		HomeActivity home = home();
		ChannelsTest.tile(home, 1);
		TvMultiProgramsActivity multi = startNext(home, TvMultiProgramsActivity.class);
		// Index row 1 picks the group and list row 0 its channel. The source is then chosen from
		// the popup that follows.
		click((ListView) multi.findViewById(R.id.tvmulti_index), 1);
		click((ListView) multi.findViewById(R.id.tvmulti_list), 0);
		((ListView) latestPopup().getContentView()).performItemClick(null, source, source);
		return multi;
	}

	private static void assertWebPlayerOfDftv(SwfPlayerActivity web) {
		assertEquals("东方卫视", ((TextView) web.findViewById(R.id.player_tv_label)).getText().toString());
		assertEquals("http://player.example/svn/trunk/myckplayer/myplayer.html?dftv",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.player_webview)).getLastLoadedUrl());
	}

	@Test
	public void webSourceInThePlayersPanelOpensTheWebPlayer() {
		PlayerActivity player = startNext(dftvSource(1), PlayerActivity.class);
		waitForPath(player, "http://live.example/dftv/index.m3u8");
		player.findViewById(R.id.player_btn_source).performClick();
		click((ListView) player.findViewById(R.id.player_source_listview), 0);
		assertWebPlayerOfDftv(startNext(player, SwfPlayerActivity.class));
	}

	@Test
	public void swfSourceOpensTheWebPlayer() {
		SwfPlayerActivity web = startNext(dftvSource(0), SwfPlayerActivity.class);
		assertWebPlayerOfDftv(web);

		View bar = web.findViewById(R.id.player_control_bar);
		View page = web.findViewById(R.id.player_webview);
		// Each touch on the page toggles the control bar: the first hides it, the second shows it
		// again.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, bar.getVisibility());
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Back only asks for confirmation. The screen finishes once the dialog's positive button
		// is clicked.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(web.isFinishing());
		ok();
		assertTrue(web.isFinishing());
	}
}
