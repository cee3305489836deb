/*
 * Shows the catalog entries that TvCatlog parses from the given name, one row per entry with its
 * title. A click on a row records it as selected and redraws the list so only that row is tinted.
 * It then fills the right-hand channel list (player_catlog_right_index) with a
 * PlayerSingleCatalogAdapter built from the entry's source in PATH_NORMAL mode, and makes that
 * adapter its click listener. The context must be a PlayerActivity, because setCurrentChannels
 * casts it to one.
 */
package zenrilin.easytv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PlayerMultiCatalogAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	
	private Context 	m_context 	= null;
	private	TvCatlog	m_catalog	= null;
	/**
	 * Starts at 0, so the first entry is tinted before any click; only onItemClick changes it, and
	 * setCurrentChannels leaves it alone.
	 */
	private int 		mSelectedPosition = 0;
	private CatlogHolder m_holder	= null;
	
	private class CatlogHolder{
		TextView  	chTitle;				// 通道名称
	}
	
	public PlayerMultiCatalogAdapter(Context context, String name) {
		m_context	= context;
		m_catalog 	= new TvCatlog(context);
		m_catalog.parseCatlog(name);
	}

	@Override
	public int getCount() {
		return m_catalog.getCount();
	}

	@Override
	public Object getItem(int position) {
		return m_catalog.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (layout == null) {
			layout = LayoutInflater.from(m_context).inflate(
					R.layout.player_catalog_list_item, parent, false);
			// The holder is stored in the row's tag, so a recycled row skips findViewById;
			// m_holder only points at the row being bound in this call.
			m_holder	 = new CatlogHolder();
			m_holder.chTitle = ((TextView) layout.findViewById(R.id.player_catalog_item_text));			
			layout.setTag(m_holder);
		} else {
			m_holder = (CatlogHolder) layout.getTag();
		}
		// Both branches set a color because a recycled row may still carry the tint from another
		// position.
		if (mSelectedPosition == position) {
			m_holder.chTitle.setTextColor(Color.rgb(50, 102, 120));
		} else {
			m_holder.chTitle.setTextColor(Color.WHITE);
		}
		TvCatlogItem cat = m_catalog.getItem(position);
		if (cat != null) {
			m_holder.chTitle.setText(cat.getTitle());
		}
		return layout;
	}
	
	public void setCurrentChannels(int idx)
	{
		// Only indices 0 to count-1 pass, e.g. 0 to 4 for five entries; any other index leaves the
		// right-hand list as it was.
		if (idx < 0 || idx > m_catalog.getCount() - 1)
			return;		
		TvCatlogItem cat = m_catalog.getItem(idx);
		if (cat != null) {
			PlayerSingleCatalogAdapter  adapter  	= new PlayerSingleCatalogAdapter(m_context, cat.getSource(), PlayerSingleCatalogAdapter.PATH_NORMAL);
			ListView  lvChannels = (ListView)((PlayerActivity)m_context).findViewById(R.id.player_catlog_right_index);
			lvChannels.setAdapter(adapter);
			lvChannels.setOnItemClickListener(adapter);						
		}
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectedPosition = position;
		// Invalidating rebinds every visible row, which clears the old tint before the channel
		// list is replaced.
		notifyDataSetInvalidated();
		
		setCurrentChannels(position);	
	}	
}
