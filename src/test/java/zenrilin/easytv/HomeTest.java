/*
 * Checks the home screen: its four tiles, the intent the first tile starts, the settings result
 * that closes the app, and the start-info dialog staying away once its box is ticked.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {
	private static String title(ListAdapter adapter, int i) {
		return ((HomePageConfigItem) adapter.getItem(i)).getTitle();
	}

	@Test
	public void gridShowsTilesAndOpensASingleCatalogue() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridview_main);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(4, adapter.getCount());
		assertEquals("央视频道", title(adapter, 0));
		assertEquals("地方频道", title(adapter, 1));
		assertEquals("我的收藏", title(adapter, 2));
		assertEquals("添加", title(adapter, 3));

		// Tile 0 holds a single catalogue, so it starts the channel list directly, with the
		// catalogue file and title as extras.
		grid.performItemClick(null, 0, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(TvChannelsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("cctv.xml", started.getStringExtra("source"));
		assertEquals("央视频道", started.getStringExtra("title"));
	}

	@Test
	public void exitResultOfTheSettingsClosesTheApp() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Menu item 0 closes the popup and starts the settings for a result, passing the stored
		// points under "advpoints".
		Screens.systemMenu(home, 0);
		assertFalse(Screens.latestPopup().isShowing());
		Intent settings = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(TvConfig.getWapsPoints(home), settings.getIntExtra("advpoints", -1));
		// Handing RESULT_EXITAPP back as the settings' result is what makes home finish.
		shadowOf(home).receiveResult(settings, SystemSetActivity.RESULT_EXITAPP, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void startInfoNotShownAgainOnceTicked() {
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((CheckBox) dialog.findViewById(R.id.startinfo_checkbox)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the main looper lets work posted by the click finish before the saved flag is
		// read.
		shadowOf(getMainLooper()).idle();
		assertFalse(TvConfig.getShowStartInfo(first.get()));
		first.pause().stop().destroy();

		Robolectric.buildActivity(HomeActivity.class).setup();
		// The shown-dialog list still holds the first launch's dialog, so a size of 1 means the
		// second launch showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
