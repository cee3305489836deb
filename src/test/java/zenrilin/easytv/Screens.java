package zenrilin.easytv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenrilin.helper.TvGetUpdateData;

/**
 * What the tests share: starting a screen from the intent another screen started, clicking list
 * rows and dialog buttons, waiting for work posted from a thread, and writing data files. Each test
 * starts with the web stand-in serving an empty folder, so that no page of another test is read.
 */
abstract class Screens {
	@Before
	public void emptySites() throws IOException {
		web();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen that from started last, started as the system would. */
	static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(cls.getName()));
		return start(cls, intent);
	}

	static HomeActivity home() {
		return start(HomeActivity.class, new Intent());
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	static void longClick(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
	}

	static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	static void ok() {
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks the item at position of the home screen's system menu. */
	static void systemMenu(HomeActivity home, int position) {
		home.findViewById(R.id.home_titlebar_slidemenu).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.systemmenu_listview)).performItemClick(null, position, position);
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Runs the UI thread's queue until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Writes a file that TvGetUpdateData.getInputStream reads before the assets. */
	static void writeData(String name, String text) throws IOException {
		write(new File(TvGetUpdateData.getUpdatePath(RuntimeEnvironment.getApplication()), name), text);
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** A new empty folder that the web stand-in serves from now on. */
	static File web() throws IOException {
		File folder = java.nio.file.Files.createTempDirectory("web").toFile();
		standin.WebStandIn.serve(folder);
		return folder;
	}

	/** A page the web stand-in answers for url, e.g. "updates.example/a.xml". */
	static void page(File web, String url, String text) throws IOException {
		write(new File(web, url), text);
	}
}
