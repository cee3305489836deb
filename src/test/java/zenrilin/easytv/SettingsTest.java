/*
 * Tests the settings list opened from home's system menu. Switch rows flip a box and its stored
 * value, and choice rows open single-choice dialogs. The audio-delay row opens a bounded text
 * dialog, and the ad-bar row depends on stored points. rows holds the list of the settings screen
 * opened last, and row() clicks a freshly built view of it. The last test reads the settings where
 * the app uses them: in the player's window flags and in the dialogs home shows at launch.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenrilin.easytv.Screens.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenrilin.helper.WapsAdv;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private SystemSetActivity settings;
	private ListView rows;

	@Before
	public void openFromTheSystemMenu() {
		// Start info and automatic updates are off, so each home() here opens with no dialog of
		// its own.
		TvConfig.setShowStartInfo(ctx, false);
		TvConfig.setUseAutoUpdate(ctx, false);
		settings = openSettings(home());
	}

	private SystemSetActivity openSettings(HomeActivity home) {
		systemMenu(home, 0);
		SystemSetActivity screen = startNext(home, SystemSetActivity.class);
		rows = (ListView) screen.findViewById(R.id.sysset_list);
		return screen;
	}

	/** Clicks the row at position and returns its check box. */
	private CheckBox row(int position) {
		View view = rows.getAdapter().getView(position, null, rows);
		// The built view itself is clicked, so the returned box shows what the click did to that
		// row.
		rows.performItemClick(view, position, position);
		idle();
		return (CheckBox) view.findViewById(R.id.sysset_item_cb);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks choice in the latest single-choice dialog and confirms it. */
	private static void choose(int choice) {
		dialog().getListView().performItemClick(null, choice, choice);
		ok();
	}

	@Test
	public void switchRowsFlipTheirBoxAndValue() {
		// Each pair is a row position and the getter of the value that row flips.
		Object[][] switches = {
				{0, (Function<Context, Boolean>) TvConfig::getShowStartInfo},
				{1, (Function<Context, Boolean>) TvConfig::getUseAutoUpdate},
				{4, (Function<Context, Boolean>) TvConfig::getSmartOpenSource},
				{5, (Function<Context, Boolean>) TvConfig::getDisplayFullScreen}};
		for (Object[] s : switches) {
			@SuppressWarnings("unchecked")
			Function<Context, Boolean> saved = (Function<Context, Boolean>) s[1];
			// Whatever the starting value, one click must invert both the box and the stored
			// value.
			boolean before = saved.apply(ctx);
			CheckBox box = row((Integer) s[0]);
			assertEquals(!before, box.isChecked());
			assertEquals(!before, saved.apply(ctx));
		}
	}

	@Test
	public void okWithoutANewChoiceKeepsTheSavedValue() {
		// Each pair is a dialog row and the choice picked: row 2 choice 4, row 6 choice 5, row 7
		// choice 3.
		int[][] dialogs = {{2, 4}, {6, 5}, {7, 3}};
		for (int[] d : dialogs) {
			row(d[0]);
			choose(d[1]);
		}
		// A new screen reopens each dialog. Ok without a new pick must keep the values saved
		// before: 7, 10 and 3.
		openSettings(home());
		for (int[] d : dialogs) {
			row(d[0]);
			ok();
		}
		assertEquals(7, TvConfig.getAutoUpdateInterval(ctx));
		assertEquals(10, TvConfig.getNetworkCaching(ctx));
		assertEquals(3, TvConfig.getDeinterlace(ctx));
	}

	@Test
	public void aTappedRowRedrawnShowsItsNewState() {
		boolean shown = row(0).isChecked();
		View redrawn = rows.getAdapter().getView(0, null, rows);
		// A view built after the click shows the saved state, matching the clicked box.
		assertEquals(shown, ((CheckBox) redrawn.findViewById(R.id.sysset_item_cb)).isChecked());
	}

	@Test
	public void audioDelayIsBounded() {
		// Typed text and the stored delay: 250 stays, an empty field stores 0, 5000 is capped at
		// 3000, and 3000 is kept.
		String[][] typed = {{"250", "250"}, {"", "0"}, {"5000", "3000"}, {"3000", "3000"}};
		for (String[] t : typed) {
			row(8);
			EditText field = (EditText) dialog().findViewById(R.id.audiodelay_text);
			field.setText(t[0]);
			ok();
			assertEquals(Integer.parseInt(t[1]), TvConfig.getAudioDelay(ctx));
		}
		row(8);
		// The dialog opens prefilled with the saved delay.
		assertEquals("3000", ((EditText) dialog().findViewById(R.id.audiodelay_text)).getText().toString());
	}

	@Test
	public void qqRowAboutAndExit() {
		row(9);
		assertEquals("欢迎加入QQ交流群: 12345678", shadowOf(dialog()).getMessage().toString());
		settings.findViewById(R.id.sysset_about).performClick();
		startNext(settings, AboutActivity.class);
		settings.findViewById(R.id.sysset_exit).performClick();
		// The exit button sets the result that makes home finish, as HomeTest checks.
		assertEquals(SystemSetActivity.RESULT_EXITAPP, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void adBarClosesOnlyFromTwoHundredPoints() {
		CheckBox box = row(3);
		// With the starting 20 points the box stays off, and the dialog gives the points and the
		// 200 needed.
		assertFalse(box.isChecked());
		assertEquals("您当前的积分为20分,积分达到200分才能关闭广告栏。", shadowOf(dialog()).getMessage().toString());
		ok(); // the offers: the ad stand-in shows none
		assertFalse(TvConfig.getCloseAdvbar(ctx));

		TvConfig.setWapsPoints(ctx, 199);
		settings = openSettings(home());
		row(3);
		// 199 points is below the bar, so the click leaves the ad bar on.
		assertFalse(TvConfig.getCloseAdvbar(ctx));
		assertFalse(WapsAdv.canForbidAdv(ctx));

		TvConfig.setWapsPoints(ctx, 200);
		settings = openSettings(home());
		// At 200 points canForbidAdv stays false until the row is clicked and the close flag is
		// saved.
		assertFalse(WapsAdv.canForbidAdv(ctx));
		assertTrue(row(3).isChecked());
		assertTrue(TvConfig.getCloseAdvbar(ctx));
		assertTrue(WapsAdv.canForbidAdv(ctx));
	}

	@Test
	public void helpPageAndEmail() {
		HomeActivity home = home();
		systemMenu(home, 2);
		SystemHelpActivity help = startNext(home, SystemHelpActivity.class);
		assertEquals("file:///android_asset/html/info.html", shadowOf((WebView) help.findViewById(R.id.syshelp_wv)).getLastLoadedUrl());
		help.findViewById(R.id.syshelp_email).performClick();
		SendEmailActivity email = startNext(help, SendEmailActivity.class);
		((EditText) email.findViewById(R.id.sysemail_text)).setText("很好用");
		email.findViewById(R.id.sysemail_send).performClick();
		// Send starts a chooser wrapping the mail intent, which carries the type, recipient and
		// typed text. The email screen then finishes.
		Intent mail = shadowOf(email).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("support@easytv.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("很好用", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(email.isFinishing());
	}

	@Test
	public void settingsTakeEffectWhereTheyAreRead() throws Exception {
		row(4); // smart open on: a channel with two sources plays its first at once
		row(5); // full screen off
		settings.finish();
		HomeActivity home = home();
		ChannelsTest.tile(home, 0);
		TvChannelsActivity channels = startNext(home, TvChannelsActivity.class);
		click((ListView) channels.findViewById(R.id.tvchannels_list), 0);
		PlayerActivity player = startNext(channels, PlayerActivity.class);
		// The flag is read when the player is created, so it is absent here and present in a
		// player started after the setting is turned on.
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TvConfig.setDisplayFullScreen(ctx, true);
		player = start(PlayerActivity.class, new Intent());
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		openSettings(home());
		row(0); // start info on
		row(1); // automatic update on
		page(web(), "updates.example/svn/trunk/easytv-playlist.xml", "<playlist versionNumber='1001' versionInfo='' />");
		// Resetting the shadow forgets earlier dialogs, so the count covers only the next home().
		ShadowDialog.reset();
		home();
		assertEquals(2, ShadowDialog.getShownDialogs().size()); // the update notice, the start info
		openSettings(home());
		row(0);
		row(1);
		ShadowDialog.reset();
		home();
		// With both off again, launching home shows no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
