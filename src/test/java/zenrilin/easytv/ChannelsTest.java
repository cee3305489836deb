/*
 * Robolectric tests that drive the home grid into the single channel list, the multi catalogue
 * screen and favourites, using helpers inherited from Screens. The tests also call the channel
 * parser, the address resolver and the saved-selection fallback directly. Tile 0 opens a
 * three-channel list, tile 1 a two-catalogue screen and tile 2 favourites, so the assertions
 * depend on the lists loaded for those tiles. Favourites added in one step are read back in later
 * steps of the same test, so the order of the steps matters.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends Screens {
	/**
	 * With a null view this still fires the grid's item click listener, which calls the adapter's
	 * OpenCatlog for the position.
	 */
	static void tile(HomeActivity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridview_main);
		grid.performItemClick(null, position, position);
	}

	private static String label(ListView list, int position) {
		// A fresh row is built from the adapter instead of read from the screen, so rows outside
		// the visible area can be checked.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.channel_title)).getText().toString();
	}

	@Test
	public void singleTileListsItsChannels() {
		HomeActivity home = home();
		tile(home, 0);
		TvChannelsActivity channels = startNext(home, TvChannelsActivity.class);
		assertEquals("央视频道", ((TextView) channels.findViewById(R.id.channels_tv_title)).getText().toString());
		ListView list = (ListView) channels.findViewById(R.id.tvchannels_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("CCTV-1 综合", label(list, 0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.channel_guide).getVisibility());
	}

	@Test
	public void unreadableListToastsAndCloses() {
		// A source file that cannot be read must make the list screen toast and finish itself.
		Intent intent = new Intent().putExtra("source", "missing.xml").putExtra("title", "x");
		TvChannelsActivity channels = start(TvChannelsActivity.class, intent);
		assertEquals("没有节目", ShadowToast.getTextOfLatestToast());
		assertTrue(channels.isFinishing());
	}

	@Test
	public void multiTileFollowsAndRemembersTheCatalogue() {
		HomeActivity home = home();
		tile(home, 1);
		// Peeked rather than taken, so startNext still consumes it, and the same intent is kept to
		// reopen the screen later.
		Intent intent = shadowOf(home).peekNextStartedActivity();
		TvMultiProgramsActivity multi = startNext(home, TvMultiProgramsActivity.class);
		TextView title = (TextView) multi.findViewById(R.id.channels_tv_title);
		ListView catalogues = (ListView) multi.findViewById(R.id.tvmulti_index);
		ListView channels = (ListView) multi.findViewById(R.id.tvmulti_list);
		assertEquals(2, catalogues.getAdapter().getCount());
		assertEquals("北京", title.getText().toString());
		assertEquals("北京卫视", label(channels, 0));
		// a channel without a guide id has no guide button
		assertEquals(View.GONE, channels.getAdapter().getView(1, null, channels).findViewById(R.id.channel_guide).getVisibility());

		click(catalogues, 1);
		assertEquals("上海", title.getText().toString());
		channels = (ListView) multi.findViewById(R.id.tvmulti_list);
		assertEquals("东方卫视", label(channels, 0));

		// Reopening with the same intent shows the second catalogue's title, which proves the
		// catalogue choice was saved.
		TvMultiProgramsActivity again = start(TvMultiProgramsActivity.class, intent);
		assertEquals("上海", ((TextView) again.findViewById(R.id.channels_tv_title)).getText().toString());
	}

	@Test
	public void favouritesAddOpenAndRemove() {
		HomeActivity home = home();
		tile(home, 2);
		// Favourites is opened once before anything is added. Then row 1 of the single list is
		// long-pressed and confirmed with ok().
		startNext(home, FavoritesInfoActivity.class);

		tile(home, 0);
		TvChannelsActivity channels = startNext(home, TvChannelsActivity.class);
		longClick((ListView) channels.findViewById(R.id.tvchannels_list), 1);
		ok();

		tile(home, 2);
		Intent intent = shadowOf(home).peekNextStartedActivity();
		// Favourites open in TvChannelsActivity with pathType 1, and the 0 fallback would show if
		// the extra were missing.
		assertEquals(1, intent.getIntExtra("pathType", 0));
		TvChannelsActivity favourites = startNext(home, TvChannelsActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.tvchannels_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("CCTV-2 财经", label(list, 0));

		// Removing the only favourite empties both the visible list and the stored favourites read
		// through a new TvFavorites.
		longClick(list, 0);
		ok();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new TvFavorites(home).getChannelList().getCount());
	}

	@Test
	public void favouritesKeepTheGuideTypeAndThePlayerType() {
		HomeActivity home = home();
		tile(home, 0);
		TvChannelsActivity channels = startNext(home, TvChannelsActivity.class);
		// Two favourites are added: row 1 of the single list, and row 0 of the multi screen's
		// second catalogue.
		longClick((ListView) channels.findViewById(R.id.tvchannels_list), 1);
		ok();
		tile(home, 1);
		TvMultiProgramsActivity multi = startNext(home, TvMultiProgramsActivity.class);
		click((ListView) multi.findViewById(R.id.tvmulti_index), 1);
		longClick((ListView) multi.findViewById(R.id.tvmulti_list), 0);
		ok();

		tile(home, 2);
		TvChannelsActivity favourites = startNext(home, TvChannelsActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.tvchannels_list);
		// The guide button on the first favourite must carry the guide type that was stored with
		// it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.channel_guide).performClick();
		assertEquals("tvmao", shadowOf(favourites).getNextStartedActivity().getStringExtra("strGuideType"));
		// Clicking the second favourite opens a source popup. Its first source has player type
		// swf, so it goes to SwfPlayerActivity with the stored url and label.
		click(list, 1);
		((ListView) latestPopup().getContentView()).performItemClick(null, 0, 0);
		Intent web = shadowOf(favourites).getNextStartedActivity();
		assertEquals(SwfPlayerActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("dftv", web.getStringExtra("url"));
		assertEquals("东方卫视", web.getStringExtra("channel label"));
	}

	@Test
	public void parserSkipsInvalidSourcesAndChannelsWithoutSources() throws Exception {
		// Channel a keeps only its hls source once old_live is dropped. Channel b's only source is
		// OLD_LIVE, which matches despite its case, so the whole channel is dropped and one
		// channel remains.
		String xml = "<channel_list title='t' img='i'>"
				+ "<channel prog_label='a' prog_info='' prog_id='a' guide_type='' guide_id='no_guide' img='' play_id='0'>"
				+ "<item source_id='old_live' source_label='old' protocol='http' url='a' player_type='' />"
				+ "<item source_id='live_hls' source_label='hls' protocol='http' url='a' player_type='' /></channel>"
				+ "<channel prog_label='b' prog_info='' prog_id='b' guide_type='' guide_id='no_guide' img='' play_id='0'>"
				+ "<item source_id='OLD_LIVE' source_label='old' protocol='http' url='b' player_type='' /></channel>"
				+ "</channel_list>";
		TvChannelList list = new TvChannelsParseHandler(RuntimeEnvironment.getApplication())
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(1, list.getCount());
		assertEquals(1, list.getChannel(0).getCount());
		assertEquals("hls", list.getChannel(0).getItem(0).getSourceLabel());
	}

	@Test
	public void destUrlJoinsSrcUrlAndExtOrRefusesInvalid() {
		TvGetOpenUrl getUrl = new TvGetOpenUrl(RuntimeEnvironment.getApplication());
		// An id that differs only in case still matches. The address is the header's prefix, then
		// the url, then the .m3u8 extension.
		assertEquals("http://live.example/hls/cctv2.m3u8", getUrl.getDestUrl("LIVE_HLS", "cctv2"));
		assertNull(getUrl.getDestUrl("old_live", "cctv2"));
		// An id of "default" returns the url unchanged.
		assertEquals("http://x.example/a.m3u8", getUrl.getDestUrl("default", "http://x.example/a.m3u8"));
		assertFalse(getUrl.isValidAddr("old_live"));
		// Ids the header does not list count as valid.
		assertTrue(getUrl.isValidAddr("unlisted"));

		// A folder created at the header's file path makes the file impossible to open. A new
		// resolver then lists no ids, so old_live is valid and live_hls passes its url through.
		new java.io.File(zenrilin.helper.TvGetUpdateData.getUpdatePath(RuntimeEnvironment.getApplication()), "xml/addr_header.xml").mkdirs();
		getUrl = new TvGetOpenUrl(RuntimeEnvironment.getApplication()); // a header that can't be opened lists nothing
		assertTrue(getUrl.isValidAddr("old_live"));
		assertEquals("cctv2", getUrl.getDestUrl("live_hls", "cctv2"));
	}

	@Test
	public void selectionMemoryFallsBackToTheFirstChannel() {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		// With nothing saved the selection is 0. A saved 2 fits the three channels and is kept,
		// while a saved 7 is out of range and falls back to 0.
		TvChannelsAdapter adapter = new TvChannelsAdapter(ctx, "cctv.xml", TvChannelsAdapter.PATH_NORMAL);
		assertEquals(0, adapter.getCurrentSel()); // nothing saved, ads on but no ad in the list
		TvConfig.saveListCurrSel(ctx, "cctv.xml", 2);
		assertEquals(2, adapter.getCurrentSel());
		TvConfig.saveListCurrSel(ctx, "cctv.xml", 7);
		assertEquals(0, adapter.getCurrentSel());

		TvCatlogAdapter catalogues = new TvCatlogAdapter(ctx, "local_catlog.xml");
		// The same fallback applies to catalogues: a saved 5 gives 0, and a saved 1 is kept.
		TvConfig.saveListCurrSel(ctx, "local_catlog.xml", 5);
		assertEquals(0, catalogues.getCurrentSel());
		TvConfig.saveListCurrSel(ctx, "local_catlog.xml", 1);
		assertEquals(1, catalogues.getCurrentSel());
	}
}
