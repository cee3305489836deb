/*
 * Opens the home screen and renders its decor view into a bitmap that is saved as a PNG.
 */
package zenrilin.easytv;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: Robolectric hosts the app, HomeActivity opens, the tiles' titles are
 * printed and the screen is saved to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {
	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so the grid has been laid
		// out before it is read.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridview_main);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println(((HomePageConfigItem) grid.getAdapter().getItem(i)).getTitle());
		}
		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what makes
		// draw() paint real pixels.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		// The path is relative to the working directory, and the target folder has to exist
		// already.
		FileOutputStream out = new FileOutputStream("target/home.png");
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
