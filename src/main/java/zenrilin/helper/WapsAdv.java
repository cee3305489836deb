/*
 * Wraps the AppConnect ad SDK singleton in static calls so screens can show banner, mini and
 * pop-up ads and the offers wall. init sets up crash reporting off, pop ads and ad info, and
 * uninit closes the instance. The banner, mini, smart and pop-view methods first check
 * canForbidAdv, which hides ads once the user has enough points and has chosen to close the ad
 * bar.
 */
package zenrilin.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

import zenrilin.easytv.TvConfig;

public class WapsAdv
{
	/**
	 * Points needed before ads may be turned off.
	 */
	public static final int OFF_ADV_POINTS  = 200;
	
	public static void init(Context context)
	{
		AppConnect.getInstance(context);
		
		AppConnect.getInstance(context).setCrashReport(false);
		
		AppConnect.getInstance(context).initPopAd(context);
		AppConnect.getInstance(context).initAdInfo();
	}
	
	public static void uninit(Context context)
	{
		AppConnect.getInstance(context).close();
	}
	
	/**
	 * Both conditions are required: 250 points with the close setting on gives true, while 250
	 * points with it off, or 150 points with it on, gives false.
	 */
	public static boolean canForbidAdv(Context context)
	{
		if( (TvConfig.getWapsPoints(context) >= OFF_ADV_POINTS) && TvConfig.getCloseAdvbar(context) )
			return true;
		return false;
	}
	
	public static void showPopAd(Context context)
	{
		AppConnect.getInstance(context).showPopAd(context);
	}
	
	/**
	 * bannerLayout must really be a LinearLayout, or the cast throws.
	 */
	public static void displayAd(Context context, View bannerLayout)
	{
		if( canForbidAdv(context) == false )
			AppConnect.getInstance(context).showBannerAd(context, (LinearLayout) bannerLayout);
	}
	public static void displayMiniAd(Context context, View bannerLayout)
	{
		if( canForbidAdv(context) == false )
			AppConnect.getInstance(context).showMiniAd(context, (LinearLayout)bannerLayout, 10);
	}
	
	/**
	 * Picks the ad form by orientation: landscape gets the mini ad, any other orientation the
	 * banner.
	 */
	public static void smartDisplayAd(Context context, View bannerLayout)
	{
		Configuration config = context.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if( canForbidAdv(context) == false )
				AppConnect.getInstance(context).showMiniAd(context, (LinearLayout)bannerLayout, 10);
		}
		else
		{
			if( canForbidAdv(context) == false )
				AppConnect.getInstance(context).showBannerAd(context, (LinearLayout) bannerLayout);
		}
	}

	/**
	 * Returns null when ads are turned off, so callers must check before adding the view;
	 * landscape asks for a fixed 240 by 240 view.
	 */
	public static View getPopAdView(Context context)
	{
		if( canForbidAdv(context) )
			return null;
		
		Configuration config = context.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return AppConnect.getInstance(context).getPopAdView(context, 240, 240);
		}
		
		return AppConnect.getInstance(context).getPopAdView(context);
	}

	/**
	 * Not gated by canForbidAdv, so the offers wall opens whatever the user's points.
	 */
	public static void showOffers(Context context)
	{
		AppConnect.getInstance(context).showOffers(context);
	}
}
