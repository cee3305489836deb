// Stand-in for the ad network's SDK (cn.waps), which can't be had: it carries no ad.
package cn.waps;

import android.graphics.Bitmap;

public class AdInfo {
	public String getAdId() {
		return null;
	}

	public String getAdName() {
		return null;
	}

	public String getAdText() {
		return null;
	}

	public Bitmap getAdIcon() {
		return null;
	}
}
