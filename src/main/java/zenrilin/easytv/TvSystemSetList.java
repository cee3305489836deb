/*
 * Builds the rows of the settings screen. InitData creates one TvSystemSetItem per SS_ id, takes
 * titles and info from string resources and checked states from TvConfig, and adds each row
 * through AddSet; getSet and getCount then read rows by position. Calling InitData twice appends a
 * second full set, since nothing clears m_sysSets.
 */
package zenrilin.easytv;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 	资料列表模块，记录所有系统设置切换条目数据
 	(封装资料原始数据)
*/

public class TvSystemSetList {
	
	/**
	 * These are item ids stored with setId, not list positions; InitData adds them in ascending id
	 * order, so SS_STARTINFO sits at position 0 and SS_QQQUN, despite its value, at position 9.
	 */
	public static final int SS_STARTINFO = 1;
	public static final int SS_UPDATEPLAYLIST = 2;
	public static final int SS_UPPLAYLIST_INTERVAL = 3;
	public static final int SS_CANCELADV = 4;
	public static final int SS_SMARTOPENSOURCE = 5;
	public static final int SS_DISPLAYFULLSCREEN = 6;
	public static final int SS_NETWORKCACHING = 7;
	public static final int SS_DEINTERLACE = 8;
	public static final int SS_AUDIODELAY = 9;
	public static final int SS_QQQUN = 16;
	
	private Context m_context;
	
	public TvSystemSetList(Context context) {
		m_context = context;
	}
	
	//初始化数据
	public void InitData()
	{
		// The rows for update interval, network caching, deinterlace and audio delay get no
		// TvConfig value and are made invisible, so their check stays false; the last row sets
		// neither, leaving both false.
		TvSystemSetItem setItem = new TvSystemSetItem();
		setItem.setId(SS_STARTINFO);
		setItem.setTitle(m_context.getString(R.string.sysset_startinfo_title));
		setItem.setInfo(m_context.getString(R.string.sysset_startinfo_info));
		setItem.setCheck(TvConfig.getShowStartInfo(m_context));
		setItem.setVisible(true);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_UPDATEPLAYLIST);
		setItem.setTitle(m_context.getString(R.string.sysset_updateplaylist_title));
		setItem.setInfo(m_context.getString(R.string.sysset_updateplaylist_info));
		setItem.setCheck(TvConfig.getUseAutoUpdate(m_context));
		setItem.setVisible(true);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_UPPLAYLIST_INTERVAL);
		setItem.setTitle(m_context.getString(R.string.sysset_upplaylistinterval_title));
		setItem.setInfo(m_context.getString(R.string.sysset_upplaylistinterval_info));
		setItem.setVisible(false);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_CANCELADV);
		setItem.setTitle(m_context.getString(R.string.sysset_closeadv_title));
		setItem.setInfo(m_context.getString(R.string.sysset_closeadv_info));
		setItem.setCheck(TvConfig.getCloseAdvbar(m_context));
		setItem.setVisible(true);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_SMARTOPENSOURCE);
		setItem.setTitle(m_context.getString(R.string.sysset_smartopensource_title));
		setItem.setInfo(m_context.getString(R.string.sysset_smartopensource_info));
		setItem.setCheck(TvConfig.getSmartOpenSource(m_context));
		setItem.setVisible(true);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_DISPLAYFULLSCREEN);
		setItem.setTitle(m_context.getString(R.string.sysset_displayfullscreen_title));
		setItem.setInfo(m_context.getString(R.string.sysset_displayfullscreen_info));
		setItem.setCheck(TvConfig.getDisplayFullScreen(m_context));
		setItem.setVisible(true);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_NETWORKCACHING);
		setItem.setTitle(m_context.getString(R.string.sysset_networkcaching_title));
		setItem.setInfo(m_context.getString(R.string.sysset_networkcaching_info));
		setItem.setVisible(false);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_DEINTERLACE);
		setItem.setTitle(m_context.getString(R.string.sysset_deinterlace_title));
		setItem.setInfo(m_context.getString(R.string.sysset_deinterlace_info));
		setItem.setVisible(false);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_AUDIODELAY);
		setItem.setTitle(m_context.getString(R.string.sysset_audiodelay_title));
		setItem.setInfo(m_context.getString(R.string.sysset_audiodelay_info));
		setItem.setVisible(false);
		AddSet(setItem);
		
		setItem = new TvSystemSetItem();
		setItem.setId(SS_QQQUN);
		setItem.setTitle(m_context.getString(R.string.sysset_qqqun));
		setItem.setInfo("12345678");
		AddSet(setItem);
	}
	
	public void AddSet(TvSystemSetItem setItem)
	{
		// Created on first use, which is why getCount reports 0 before any AddSet.
		if(m_sysSets == null)
		{
			m_sysSets = new ArrayList<TvSystemSetItem>();
		}
		m_sysSets.add(setItem);
	}
	
	/**
	 * nIdx is a position in insertion order, not an SS_ id, and an out-of-range position gives
	 * null; at least one AddSet must have run, since the bounds check reads m_sysSets.
	 */
	public TvSystemSetItem getSet(int nIdx)
	{
		if(nIdx >= 0 && nIdx < m_sysSets.size())
		{
			return m_sysSets.get(nIdx);
		}
		return null;
	}
	
	public int getCount()
	{
		return m_sysSets != null ? m_sysSets.size() : 0;
	}
	
	//系统数据设置
	private List<TvSystemSetItem> m_sysSets = null;
}
