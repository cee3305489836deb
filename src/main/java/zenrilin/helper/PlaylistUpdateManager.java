/*
 * Runs playlist updates through TvGetUpdateData and stores each run's time in TvConfig.
 * autoUpdatePlaylistData uses that time to decide when the next run is due. clearPlaylistData
 * deletes downloaded update data once the bundled playlist version is at least as new.
 */
package zenrilin.helper;

import android.content.Context;
import android.text.format.DateUtils;

import zenrilin.easytv.R;
import zenrilin.easytv.TvConfig;

public class PlaylistUpdateManager
{	
	private Context m_context;

	public PlaylistUpdateManager(Context context)
	{
		m_context = context;
	}
	
	public void clearPlaylistData()
	{
		String strVersion = m_context.getString(R.string.playlist_version);
		// The playlist_version resource must hold an integer, or parseInt throws.
		int nAppPlaylistVersion = Integer.parseInt(strVersion);
		int nUpdatePlaylistVersion = TvConfig.getPlaylistUpdateVersion(m_context);
		if (nUpdatePlaylistVersion <= nAppPlaylistVersion)
		{
			String updatePath = TvGetUpdateData.getUpdatePath(m_context);
			DeleteFileUtil.deleteDirectory(updatePath);
		}		
	}
	
	public void updatePlaylistData(boolean bForce)
	{		
		TvGetUpdateData gpd = new TvGetUpdateData(m_context);
		gpd.update(bForce);
		// The time is recorded after update returns, whatever its outcome.
		long nowTime = System.currentTimeMillis();
    	TvConfig.setLastUpdateTime(m_context, nowTime);
	}
	
	public void autoUpdatePlaylistData()
	{
		int interval = TvConfig.getAutoUpdateInterval(m_context);
		long lastUpdateTime = TvConfig.getLastUpdateTime(m_context);
		long nowTime = System.currentTimeMillis();
		
		// Counts whole days, rounded down: 47 hours gives 1, so an interval of 2 skips the update.
		int days = (int)((nowTime - lastUpdateTime)/DateUtils.DAY_IN_MILLIS);
		if (days >= interval)
		{
			updatePlaylistData(false);
		}
	}
}
