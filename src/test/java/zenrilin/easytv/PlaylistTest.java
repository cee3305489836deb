/*
 * Covers user playlists kept on external storage. The add tile opens a screen that reads the
 * current list, either tvlist.txt at the storage root or the path stored in TvConfig. When neither
 * can be read, it falls back to a file chooser. Lists may be text in several encodings or XML.
 * Appending one adds a home tile that opens, plays and is removed by a long press. A child
 * screen's result is handed back by each test itself, through receiveResult with the started
 * intent and the child's result code.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenrilin.filechooser.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends Screens {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private File root;

	/**
	 * One channel with a single http source, whose label the chooser test expects as the first row
	 * once the file is picked.
	 */
	private static final String XML_LIST = "<channel_list title='x' img='x.png'>"
			+ "<channel prog_label='湖南卫视' prog_info='' prog_id='hn' guide_type='' guide_id='no_guide' img='hn.png' play_id='0'>"
			+ "<item source_id='default' source_label='标清' protocol='http' url='http://live.example/hn.m3u8' player_type='' />"
			+ "</channel></channel_list>";

	@Before
	public void storage() throws Exception {
		// The lists are written under the emulated storage root, which is created first.
		root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		// With start info and the update check off, home() opens no dialog, so the latest dialog
		// is the one a test means to click.
		TvConfig.setShowStartInfo(ctx, false);
		TvConfig.setUseAutoUpdate(ctx, false);
	}

	private static String label(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.channel_title)).getText().toString();
	}

	private static UserPlaylistActivity addTile(HomeActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.gridview_main);
		// The add tile is the grid's last tile, after any user tiles.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		return startNext(home, UserPlaylistActivity.class);
	}

	@Test
	public void playlistScreenShowsTheCurrentTxtList() throws Exception {
		// a .txt list without a byte-order mark is read as GBK
		FileOutputStream out = new FileOutputStream(new File(root, "tvlist.txt"));
		// The line without a comma is dropped, leaving two rows.
		out.write("央视一套, http://live.example/a.m3u8\n没有地址\n优酷,youku:XMzQ5\n".getBytes("GBK"));
		out.close();
		UserPlaylistActivity playlist = addTile(home());
		ListView list = (ListView) playlist.findViewById(R.id.uplaylist_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("央视一套", label(list, 0));
	}

	@Test
	public void youkuLinePlaysFromTheAddressTable() throws Exception {
		write(new File(root, "tvlist.txt"), "优酷,youku:XMzQ5\n");
		UserPlaylistActivity playlist = addTile(home());
		click((ListView) playlist.findViewById(R.id.uplaylist_list), 0);
		PlayerActivity player = startNext(playlist, PlayerActivity.class);
		// The id after the prefix is looked up in the address table and played as the resulting
		// stream path.
		PlayerTest.waitForPath(player, "http://live.example/youku/XMzQ5/index.m3u8");
	}

	@Test
	public void txtEncodingsFollowTheByteOrderMark() throws Exception {
		String text = "央视一套,http://live.example/a.m3u8";
		// The same line as GBK with no mark, UTF-8 behind its three-byte mark, UTF-16 with the
		// mark Java writes, and UTF-16LE behind its two-byte mark. Each must convert to the same
		// label.
		byte[][] files = {text.getBytes("GBK"), concat(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, text.getBytes("UTF-8")),
				text.getBytes("UTF-16"), concat(new byte[] {(byte) 0xFF, (byte) 0xFE}, text.getBytes("UTF-16LE"))};
		for (byte[] bytes : files) {
			// The file is overwritten each round and read by a new converter, so nothing carries
			// over from one encoding to the next.
			File file = new File(root, "enc.txt");
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
			TvListConvert convert = new TvListConvert(ctx);
			assertTrue(convert.convert(file.getPath()));
			assertEquals("央视一套", convert.getChannelList().getChannel(0).getProgramLabel());
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	public void withoutAReadableListTheChooserOpensAndPicksOne() throws Exception {
		// No tvlist.txt is written and no path is stored, so the playlist screen starts the
		// chooser.
		new File(root, "lists").mkdirs();
		write(new File(root, "lists/good.xml"), XML_LIST);
		write(new File(root, "bad.txt"), "no channels here\n");
		UserPlaylistActivity playlist = addTile(home());
		TvListSelectActivity chooser = startNext(playlist, TvListSelectActivity.class);
		ListView files = (ListView) chooser.findViewById(R.id.fillchooser_list);
		// Folders are listed before files, so "lists" comes ahead of "bad.txt".
		assertEquals("lists", ((File) files.getAdapter().getItem(0)).getName());
		assertEquals("bad.txt", ((File) files.getAdapter().getItem(1)).getName());

		// A file with no channels only toasts the format error and leaves the chooser open.
		click(files, 1);
		assertEquals("文件格式错误", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());

		// Clicking a folder descends into it and shows its path as the title. The next click picks
		// good.xml, which finishes the chooser and stores the file as the current playlist.
		click(files, 0);
		assertEquals(new File(root, "lists").getAbsolutePath(), ((TextView) chooser.findViewById(R.id.channels_tv_title)).getText().toString());
		click(files, 0);
		assertTrue(chooser.isFinishing());
		assertEquals(new File(root, "lists/good.xml").getAbsolutePath(), TvConfig.getCurrentUserPlaylist(ctx));

		// Given the chooser's result, the playlist screen reloads and shows the channel from
		// good.xml.
		shadowOf(playlist).receiveResult(shadowOf(playlist).getNextStartedActivityForResult().intent,
				shadowOf(chooser).getResultCode(), null);
		ListView list = (ListView) playlist.findViewById(R.id.uplaylist_list);
		assertEquals("湖南卫视", label(list, 0));
	}

	@Test
	public void chooserOrdersFiltersAndClimbsBack() throws Exception {
		new File(root, "b_dir/inner").mkdirs();
		write(new File(root, "b_dir/inner/x.txt"), "a,http://b");
		new File(root, "A_dir").mkdirs();
		write(new File(root, "A_dir/y.xml"), XML_LIST);
		write(new File(root, "c.TXT"), "a,http://b");
		write(new File(root, "a.xml"), XML_LIST);
		write(new File(root, "photo.png"), "png");
		write(new File(root, ".hidden.txt"), "a,http://b");
		// The chooser opens in the folder of the stored playlist, two levels below the root.
		TvConfig.setCurrentUserPlaylist(ctx, new File(root, "b_dir/inner/x.txt").getAbsolutePath());
		TvListSelectActivity chooser = start(TvListSelectActivity.class, new Intent());
		TextView title = (TextView) chooser.findViewById(R.id.channels_tv_title);
		assertEquals(new File(root, "b_dir/inner").getAbsolutePath(), title.getText().toString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Each back key climbs one folder, so two keys go from b_dir/inner to the root.
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(root.getAbsolutePath(), title.getText().toString());
		ListView files = (ListView) chooser.findViewById(R.id.fillchooser_list);
		String names = "";
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			names += ((File) files.getAdapter().getItem(i)).getName() + " ";
		}
		// Folders come first, ordered without regard to case, then list files whose extension also
		// matches without regard to case. The picture and the dot file are left out.
		assertEquals("A_dir b_dir a.xml c.TXT ", names);
		assertFalse(chooser.isFinishing());
		// Back at the root finishes the chooser with RESULT_CANCELED.
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());

		File outside = java.nio.file.Files.createTempDirectory("lists").toFile(); // not under the storage root
		write(new File(outside, "x.txt"), "a,http://b");
		TvConfig.setCurrentUserPlaylist(ctx, new File(outside, "x.txt").getAbsolutePath());
		chooser = start(TvListSelectActivity.class, new Intent());
		// The chooser starts outside the storage root. The bound of 50 keys keeps the loop finite,
		// and the assertion below catches a chooser that never finishes.
		for (int i = 0; i < 50 && !chooser.isFinishing(); i++) chooser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(chooser.isFinishing());
	}

	/** Appends a one-channel tvlist.txt from the 添加 tile and answers the dialog with button. */
	private UserPlaylistActivity append(HomeActivity home, int button) throws Exception {
		write(new File(root, "tvlist.txt"), "央视一套,http://live.example/a.m3u8\n");
		UserPlaylistActivity playlist = addTile(home);
		playlist.findViewById(R.id.uplaylist_append).performClick();
		// Positive finishes the playlist screen. Negative leaves it open.
		clickDialog(button);
		return playlist;
	}

	private static void backTo(HomeActivity home, Activity playlist) {
		// Hands home's pending intent, with the playlist screen's result code, back to home so it
		// rebuilds its grid.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(playlist).getResultCode(), null);
	}

	@Test
	public void appendAddsAUserTileThatOpensAndIsRemoved() throws Exception {
		HomeActivity home = home();
		UserPlaylistActivity playlist = append(home, DialogInterface.BUTTON_POSITIVE);
		assertTrue(playlist.isFinishing());
		backTo(home, playlist);
		GridView grid = (GridView) home.findViewById(R.id.gridview_main);
		// The user tile, titled from the file name without its extension, goes in at index 3
		// before the add tile, making five tiles.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("tvlist", ((HomePageConfigItem) grid.getAdapter().getItem(3)).getTitle());

		playlist = addTile(home);
		playlist.findViewById(R.id.uplaylist_append).performClick();
		// Appending the same file again is refused with a toast.
		assertEquals("列表已添加过", ShadowToast.getTextOfLatestToast());

		grid.performItemClick(null, 3, 3);
		Intent open = shadowOf(home).peekNextStartedActivity();
		// The user tile opens the channel list with pathType 2, and its channel plays the file's
		// address.
		assertEquals(2, open.getIntExtra("pathType", 0));
		TvChannelsActivity channels = startNext(home, TvChannelsActivity.class);
		click((ListView) channels.findViewById(R.id.tvchannels_list), 0);
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		PlayerTest.waitForPath(player, "http://live.example/a.m3u8");

		// A long press asks for confirmation. After ok the tile is removed, leaving four.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
		ok();
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void appendThenCancelAndBackShowsTheTile() throws Exception {
		HomeActivity home = home();
		UserPlaylistActivity playlist = append(home, DialogInterface.BUTTON_NEGATIVE);
		// After cancelling, leaving by the back button still reports a result under which home
		// shows the new tile.
		playlist.findViewById(R.id.channelstitle_ib_back).performClick();
		backTo(home, playlist);
		GridView grid = (GridView) home.findViewById(R.id.gridview_main);
		assertEquals("tvlist", ((HomePageConfigItem) grid.getAdapter().getItem(3)).getTitle());
	}

	@Test
	public void appendRefusesAnInvalidFile() throws Exception {
		write(new File(root, "tvlist.txt"), "a,http://b\n");
		UserPlaylistActivity playlist = addTile(home());
		// The file is deleted after the screen has read it, so append finds no valid file.
		new File(root, "tvlist.txt").delete();
		playlist.findViewById(R.id.uplaylist_append).performClick();
		assertEquals("无效的列表文件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rulesForExtensionsAndDuplicateTitles() {
		// getExtension keeps the dot and the case. A dot in a folder name gives no extension.
		assertEquals(".txt", FileUtils.getExtension("/sdcard/my.list/tv.txt"));
		assertEquals("", FileUtils.getExtension("/sdcard/my.list/tv"));
		assertEquals(".XML", FileUtils.getExtension("TV.XML"));

		HomePageConfigItem first = new HomePageConfigItem("List", "i.png", "user", "/a/List.txt", "single");
		HomePageConfigItem same = new HomePageConfigItem("list", "i.png", "user", "/b/list.xml", "single");
		assertTrue(TvUserDefineChannels.appendChannel(first));
		// Titles that differ only in case count as duplicates, so the second is refused and one
		// entry remains.
		assertFalse(TvUserDefineChannels.appendChannel(same));
		assertEquals(1, TvUserDefineChannels.getChannels().size());
		File config = new File(root, "EasyTV/usermaincfg.xml");
		config.delete();
		config.mkdirs(); // the file can't be written
		assertFalse(TvUserDefineChannels.appendChannel(first));
	}
}
