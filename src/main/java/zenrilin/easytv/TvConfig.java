package zenrilin.easytv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Static accessors over one private SharedPreferences file named by SYS_CONFIG_NAME. Each getter
 * supplies its own default when the key is absent, and each setter calls commit(), which writes to
 * disk before returning; its result is ignored.
 */
public class TvConfig {
	
	/**
	 * The key strings below are the names stored on the device. Renaming any of them makes values
	 * saved earlier unreachable. Spaces in them are kept exactly as written.
	 */
	public final static String SYS_CONFIG_NAME="sys_config"; 
	public final static String KEY_ShowStartInfo="show start info";
	public final static String KEY_UpdateDataMD5="update data md5";
	public final static String KEY_LastUpdateTime="last update time";
	public final static String KEY_AutoUpdateInterval="auto update interval";
	public final static String KEY_UseAutoUpdate="use auto update";
	public final static String KEY_HasShortcut="has shortcut";
	public final static String KEY_CloseAdvbar="close advbar";
	public final static String KEY_CurrUserPlaylist="current user playlist";
	public final static String KEY_SmartOpenSource="smart open source";
	public final static String KEY_NetworkCaching="network caching";
	public final static String KEY_Deinterlace="deinterlace";
	public final static String KEY_AudioDelay="audio delay";
	public final static String Key_PlaylistUpdateVersion="playlist update version";
	public final static String Key_ScreenBrightness="screen brightness";
	
	public final static String KEY_DisplayFullScreen="display full screen";

	/**
	 * The same constants are used by setToDefault and by the getters, so a reset and an absent key
	 * give the same result.
	 */
	private final static boolean DEF_ShowStartInfo=true;
	private final static boolean DEF_AutoUpdatePlaylist=true;

	/**
	 * The stored key text differs from the constant's name. Only the string value matters for
	 * reading saved data.
	 */
	public final static String KEY_AdvPoints="waps points";
	
	/**
	 * default config parameters
	 * 
	 */
	public static void setToDefault(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_ShowStartInfo, DEF_ShowStartInfo);
		editor.putBoolean(KEY_UseAutoUpdate, DEF_AutoUpdatePlaylist);
		editor.commit();
	}
	
	/**
	 * get config :
	 * 		show start information
	 * @param context
	 * @return
	 */
	public static boolean getShowStartInfo(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_ShowStartInfo, DEF_ShowStartInfo);
	}
	
	/**
	 * set config:
	 * 		show start information
	 * @param context
	 * @param bShow
	 */
	public static void setShowStartInfo(Context context,boolean bShow){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_ShowStartInfo, bShow);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		update data md5 file name(exclude parent path)
	 * @param context
	 * @return
	 */
	public static String getUpdateDataMD5String(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// Used as the file name when nothing has been saved yet.
		return settings.getString(KEY_UpdateDataMD5, "eztv.md5");
	}
	
	/**
	 * set config:
	 * 		update data md5 file name(exclude parent path)
	 * @param context
	 * @param strMD5
	 */
	public static void setUpdateDataMD5String(Context context,String strMD5){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(KEY_UpdateDataMD5, strMD5);
		editor.commit();
	}
	
	/**
	 * get config
	 * 			last update time
	 * @return
	 * 			0 if never updated
	 */
	public static long getLastUpdateTime(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// A result of 0 means no update has ever been recorded.
		return settings.getLong(KEY_LastUpdateTime, 0);
	}
	
	/**
	 * set config:
	 * 			last update time
	 * @param last_time
	 */
	public static void setLastUpdateTime(Context context, long last_time){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putLong(KEY_LastUpdateTime, last_time);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 			auto update interval (uint : days)
	 * @return
	 */
	public static int getAutoUpdateInterval(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// Defaults to 2 days when never set.
		return settings.getInt(KEY_AutoUpdateInterval, 2);
	}
	
	/**
	 * set config:
	 * 			auto update interval (uint : days)
	 * @param interval
	 */
	public static void setAutoUpdateInterval(Context context, int interval){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(KEY_AutoUpdateInterval, interval);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 			use auto update config
	 * @return
	 */
	public static boolean getUseAutoUpdate(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_UseAutoUpdate, DEF_AutoUpdatePlaylist);
	}
	
	/**
	 * set config:
	 * 			use auto update config
	 * @param bUse
	 */
	public static void setUseAutoUpdate(Context context, boolean bUse){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_UseAutoUpdate, bUse);
		editor.commit();
	}	
	
	/**
	 * get config:
	 * 		has shortcut in DeskTop
	 * @param context
	 * @return
	 */
	public static boolean getHasShortcut(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_HasShortcut, false);
	}
	
	/**
	 * set config:
	 * 		has shortcut in DeskTop
	 * @param context
	 * @param bHas 
	 * 		has : true
	 * 		no : false
	 */
	public static void setHasShortcut(Context context, boolean bHas){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_HasShortcut, bHas);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		close advertise bar
	 * @param context
	 * @return
	 */
	public static boolean getCloseAdvbar(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_CloseAdvbar, false);
	}
	
	/**
	 * set config:
	 * 		close advertise bar
	 * @param context
	 * @param bHas 
	 * 		close: true
	 * 		open: false
	 */
	public static void setCloseAdvbar(Context context, boolean bHas){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_CloseAdvbar, bHas);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		smart open source
	 * @param context
	 * @return
	 * 		true: try to open next source if open error in current source
	 * 		false: don't try to open next source if open error in current source
	 */
	public static boolean getSmartOpenSource(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so falling back to the next source is off until enabled.
		return settings.getBoolean(KEY_SmartOpenSource, false);
	}
	
	/**
	 * set config:
	 * 		smart open source
	 * @param context
	 * @param bSmart 
	 * 		true: try to open next source if open error in current source
	 * 		false: don't try to open next source if open error in current source
	 */
	public static void setSmartOpenSource(Context context, boolean bSmart){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_SmartOpenSource, bSmart);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		auto play in full screen
	 * @param context
	 * @return
	 * 		true: play in full screen
	 * 		false: don't play in full screen
	 */
	public static boolean getDisplayFullScreen(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// Unlike the other boolean flags here, this one defaults to true.
		return settings.getBoolean(KEY_DisplayFullScreen, true);
	}
	
	/**
	 * set config:
	 * 		auto play in full screen
	 * @param bHas
	 * 		true: play in full screen
	 * 		false: don't play in full screen
	 */
	public static void setDisplayFullScreen(Context context, boolean bHas){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean(KEY_DisplayFullScreen, bHas);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		path of user's current playlist
	 * @param context
	 * @return
	 * 		path of current playlist
	 */
	public static String getCurrentUserPlaylist(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// The default is rebuilt on each call from the external storage root and is not stored.
		// For example, a root of /mnt/sdcard gives /mnt/sdcard/tvlist.txt.
		String strDefaultPlaylist=Environment.getExternalStorageDirectory().getAbsolutePath()+"/tvlist.txt";
		return settings.getString(KEY_CurrUserPlaylist, strDefaultPlaylist);
	}
	
	/**
	 * set config:
	 * 		path of user's current playlist
	 * @param strPlaylist
	 * 		path of user's current playlist
	 */
	public static void setCurrentUserPlaylist(Context context, String strPlaylist){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(KEY_CurrUserPlaylist, strPlaylist);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		network cache(unit: ms)
	 * @param context
	 * @return
	 * 		network cache
	 * 		0: no network cache
	 */
	public static int getNetworkCaching(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// A result of 0 means no network caching.
		return settings.getInt(KEY_NetworkCaching, 0);
	}
	
	/**
	 * set config:
	 * 		network cache(unit: ms)
	 * @param nVal
	 * 		network cache
	 * 		0: no network cache
	 */
	public static void setNetworkCaching(Context context, int nVal){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(KEY_NetworkCaching, nVal);
		editor.commit();
	}
	
	
	/**
	 * get config:
	 * 		de-interlace
	 * @param context
	 * @return
	 * 		0		Will auto search de-interlace
	 * 		1		Use de-interlace
	 * 		-1		never use de-interlace
	 */
	public static int getDeinterlace(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		return settings.getInt(KEY_Deinterlace, 0);
	}
	
	/**
	 * set config:
	 * 		de-interlace
	 * @param nVal
	 * 		0		Will auto search de-interlace
	 * 		1		Use de-interlace
	 * 		-1		never use de-interlace
	 */
	public static void setDeinterlace(Context context, int nVal){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(KEY_Deinterlace, nVal);
		editor.commit();
	}
	
	
	/**
	 * get config:
	 * 		audio delay(unit: ms)
	 * @param context
	 * @return
	 * 		audio delay(unit: ms)
	 */
	public static int getAudioDelay(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		return settings.getInt(KEY_AudioDelay, 0);
	}
	
	/**
	 * set config:
	 * 		audio delay(unit: ms)
	 * @param nVal
	 * 		audio delay(unit: ms)
	 */
	public static void setAudioDelay(Context context, int nVal){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(KEY_AudioDelay, nVal);
		editor.commit();
	}
	
	/**
	 * get config:
	 * 		playlist update version
	 * @param context
	 * @return
	 * 		update version of player's local playlist file
	 */
	public static int getPlaylistUpdateVersion(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// The default argument is evaluated before getInt runs, so the playlist_version resource
		// is parsed on every call, even when a value is stored. It must always hold a plain
		// integer, or NumberFormatException is thrown.
		return settings.getInt(Key_PlaylistUpdateVersion, Integer.parseInt(context.getString(R.string.playlist_version)));
	}
	
	/**
	 * set config:
	 * 		playlist update version
	 * @param context
	 * @param nVal
	 * 		update version of player's local playlist file
	 */
	public static void setPlaylistUpdateVersion(Context context,int nVal){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(Key_PlaylistUpdateVersion, nVal);
		editor.commit();
	}
	
	/**
	 * get config: 
	 * 		Ads Points for waps
	 * @param context
	 * @return
	 */
	public static int getWapsPoints(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// Defaults to 20 when never set.
		return settings.getInt(KEY_AdvPoints, 20);
	}
	
	/**
	 * set config: 
	 * 		Ads Points for waps
	 * @param context
	 * @param nVal
	 */
	public static void setWapsPoints(Context context,int nVal){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(KEY_AdvPoints, nVal);
		editor.commit();
	}
	

	
	/**
	 * load screen birghtness when exit tv player
	 * @return
	 */
	public static float loadScreenBirghtness(Context context){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// Defaults to 0.2. The stored value is returned as is, with no range check.
		return settings.getFloat(Key_ScreenBrightness,0.2f);
	}
	
	/**
	 * save screen birghtness when exit tv player
	 * @param fVal
	 */
	public static void saveScreenBirghtness(Context context,float fVal){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putFloat(Key_ScreenBrightness, fVal);
		editor.commit();
	}
	
	
	/**
	 * load list's last current selected when exit
	 * @return
	 */
	public static int loadListCurrSel(Context context,String list_name){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		// A list with no saved selection returns index 0.
		return settings.getInt(list_name,0);
	}
	
	/**
	 * save current selected when exit tv player
	 * @param nSel
	 */
	public static void saveListCurrSel(Context context,String list_name, int nSel){
		SharedPreferences settings=context.getSharedPreferences(SYS_CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt(list_name, nSel);
		editor.commit();
	}
}
