/*
 * Starts FavoritesInfoActivity under Robolectric, with setup running it through create, start and
 * resume. It then checks that the title view holds the expected string, which shows the layout,
 * ids and string resources resolve together.
 */
package zenrilin.easytv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void screenOpensWithItsResources() {
		FavoritesInfoActivity activity = Robolectric.buildActivity(FavoritesInfoActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.channels_tv_title);
		assertEquals("我的收藏", title.getText().toString());
	}
}
