/*
 * Drives the playlist and app updates through the update screen and the home screen, serving the
 * update files from a fresh folder for each test. A playlist update pairs a version page with a
 * zip of data files; the test checks that only a newer version is downloaded, that its files are
 * read ahead of the assets, and that an entry naming a parent folder stays inside the app folder.
 * Other tests cover the automatic check interval, the clearing of stale data at start, and the
 * install intent or failure toast for an app update.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenrilin.helper.PlaylistUpdateManager;
import zenrilin.helper.TvGetUpdateData;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Screens {
	private static final String TRUNK = "updates.example/svn/trunk/";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Replaced in serve() before each test, so no test sees another test's pages.
	 */
	private File web;

	@Before
	public void serve() throws Exception {
		web = web();
		// Applied to every test; the dialog counts and the assertNull further down rely on no
		// other dialog appearing when home opens.
		TvConfig.setShowStartInfo(ctx, false);
	}

	/**
	 * entries alternate zip entry name and content, so an odd count runs past the end of the
	 * array; with no entries the zip is empty.
	 */
	private void servePlaylist(int version, String... entries) throws Exception {
		page(web, TRUNK + "easytv-playlist.xml", "<playlist versionNumber='" + version + "' versionInfo='新列表' />");
		File zip = new File(web, TRUNK + "easytv2.0-update.dat");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes("UTF-8"));
		}
		out.close();
	}

	/**
	 * Item 1 of the home screen's system menu opens the update screen.
	 */
	private static UpdateActivity updateScreen() {
		HomeActivity home = home();
		systemMenu(home, 1);
		return startNext(home, UpdateActivity.class);
	}

	/**
	 * Each call opens a new home screen, so the count reflects the data as it is read at that
	 * moment.
	 */
	private int tiles() {
		return ((GridView) home().findViewById(R.id.gridview_main)).getAdapter().getCount();
	}

	@Test
	public void newerPlaylistIsDownloadedAndReadBeforeTheAssets() throws Exception {
		servePlaylist(1001, "data/xml/home_config.xml", "<c><item title='新闻' img='n.png' type='default' src='cctv.xml' catlog='single' />"
				+ "<item title='体育' img='s.png' type='default' src='cctv.xml' catlog='single' />"
				+ "<item title='电影' img='m.png' type='default' src='cctv.xml' catlog='single' /></c>",
				"../outside.txt", "x");
		// With auto update off, opening home in tiles() does not raise its own update prompt.
		TvConfig.setUseAutoUpdate(ctx, false);
		assertEquals(4, tiles());
		updateScreen().findViewById(R.id.sysupdate_playlist).performClick();
		ok(); // the notice
		assertEquals(2, ShadowDialog.getShownDialogs().size()); // the notice, then the download
		// The version is stored only once the download has finished, so this waits instead of
		// asserting right away.
		waitFor(() -> TvConfig.getPlaylistUpdateVersion(ctx) == 1001);
		assertEquals("eztv.md5", TvConfig.getUpdateDataMD5String(ctx));
		assertTrue(new File(TvGetUpdateData.getUpdatePath(ctx), "xml/home_config.xml").exists());
		assertFalse(new File(ctx.getFilesDir().getParentFile(), "outside.txt").exists());
		assertEquals(5, tiles());
	}

	@Test
	public void playlistThatIsNotNewerIsNotOffered() throws Exception {
		// 1000 is treated as not newer; the clearing test below confirms it by deleting data
		// stored at version 1000.
		servePlaylist(1000);
		TvConfig.setUseAutoUpdate(ctx, false);
		updateScreen().findViewById(R.id.sysupdate_playlist).performClick();
		assertEquals("节目列表已是最新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void automaticUpdateAsksOnlyWhenTheIntervalHasPassed() throws Exception {
		servePlaylist(1001);
		long hour = 3600 * 1000L;
		// Counted in whole days, 47 h gives 1 and 48 h gives 2, and only the second one prompts.
		TvConfig.setLastUpdateTime(ctx, System.currentTimeMillis() - 47 * hour); // one whole day
		home();
		assertNull(ShadowDialog.getLatestDialog());
		// A check that finds nothing to ask does not reset the last update time.
		assertTrue(System.currentTimeMillis() - TvConfig.getLastUpdateTime(ctx) >= 47 * hour); // a check is no update

		TvConfig.setLastUpdateTime(ctx, System.currentTimeMillis() - 48 * hour);
		home();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void startClearsDownloadedDataThatIsNotNewer() throws Exception {
		File data = new File(TvGetUpdateData.getUpdatePath(ctx), "xml/home_config.xml");
		TvConfig.setPlaylistUpdateVersion(ctx, 1001);
		write(data, "<c/>");
		// Stored version 1001 counts as newer, so the data is kept; at 1000 the same call deletes
		// it.
		new PlaylistUpdateManager(ctx).clearPlaylistData();
		assertTrue(data.exists());
		TvConfig.setPlaylistUpdateVersion(ctx, 1000);
		new PlaylistUpdateManager(ctx).clearPlaylistData();
		assertFalse(data.exists());
	}

	@Test
	public void newerAppIsDownloadedAndInstalled() throws Exception {
		// The APK is downloaded to this folder, so it is created beforehand.
		Environment.getExternalStorageDirectory().mkdirs();
		page(web, TRUNK + "easytv-version.xml", "<version versionCode='2' />");
		page(web, TRUNK + "easytv.apk", "PK-apk");
		UpdateActivity update = updateScreen();
		update.findViewById(R.id.sysupdate_app).performClick();
		ok();
		// peek leaves the intent in the queue, so the getNextStartedActivity below still returns
		// it.
		waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// An empty body is sent with no length, and the downloaded file is then rejected as an
		// invalid package.
		page(web, TRUNK + "easytv.apk", "");
		update.findViewById(R.id.sysupdate_app).performClick();
		ok();
		waitFor(() -> "安装包无效".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void appThatIsNotNewerOrUnreadableIsNotOffered() throws Exception {
		UpdateActivity update = updateScreen();
		update.findViewById(R.id.sysupdate_app).performClick();
		// No version page has been served, so the request gets a 404 and the screen reports a
		// connection failure.
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
		// versionCode 1 is not newer than the installed app, so no update is offered.
		page(web, TRUNK + "easytv-version.xml", "<version versionCode='1' />");
		update.findViewById(R.id.sysupdate_app).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
