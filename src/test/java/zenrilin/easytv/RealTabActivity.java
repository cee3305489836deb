package zenrilin.easytv;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a TabHost of its own instead of the one in the
 * screen's layout; this shadow leaves TabActivity's real code in place.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
