// Stand-in for the ad network's SDK (cn.waps), which can't be had: it serves no ads, shows no
// offers and awards no points.
package cn.waps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class AppConnect {
	private static AppConnect s_instance;

	public static synchronized AppConnect getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new AppConnect();
		}
		return s_instance;
	}

	public void setCrashReport(boolean report) {
	}

	public void initPopAd(Context context) {
	}

	public void initAdInfo() {
	}

	public void close() {
	}

	public void showPopAd(Context context) {
	}

	public void showBannerAd(Context context, LinearLayout layout) {
	}

	public void showMiniAd(Context context, LinearLayout layout, int seconds) {
	}

	public View getPopAdView(Context context) {
		return null;
	}

	public View getPopAdView(Context context, int width, int height) {
		return null;
	}

	public void showOffers(Context context) {
	}

	public AdInfo getAdInfo() {
		return null;
	}

	public void downloadAd(Context context, String adId) {
	}

	public void clickAd(Context context, String adId) {
	}
}
