/*
 * Builds a popup list of text items centred on the screen. The constructor inflates the layout and
 * creates the PopupWindow. Callers then add strings and a click listener, and showMenu binds a new
 * adapter over the collected items and displays the window. Items are only ever appended, never
 * removed, so each showMenu call lists everything added so far, duplicates included.
 */
package zenrilin.easytv;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class EzPopupMenu {
	private Context m_context;
	private PopupWindow m_popupWnd = null;
	private ListView m_listView = null;
	private View m_view = null;
	
	/**
	 * The rows shown, in the order they were added; the adapter reads this list directly.
	 */
	private ArrayList<String> m_items;
	
	public EzPopupMenu(Context context)
	{
		m_popupWnd = null;
		m_listView = null;
		m_view = null;
		
		m_context = context;
		m_items = new ArrayList<String>();
		m_view = LayoutInflater.from(m_context).inflate(R.layout.ezpopupmenu, null, false);
		m_listView = (ListView)m_view.findViewById(R.id.ezpopupmenu_listview);
		
		m_popupWnd = new PopupWindow(m_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background goes with the outside-touchable flag set in showMenu, so that taps
		// outside the window can close it.
		m_popupWnd.setBackgroundDrawable(new BitmapDrawable());
		
		// Returning false leaves every touch unconsumed, so it continues to the normal view
		// handling.
		m_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});		
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		m_listView.setOnItemClickListener(listener);
	}
	
	public void addMenuItems(String [] items)
	{
		for (String s : items)
		{
			m_items.add(s);
		}
	}
	public void addItem(String item)
	{
		m_items.add(item);
	}
	public void showMenu()
	{
		if(m_popupWnd != null)
		{
			// A new adapter is set on every show, so the list reflects all items added before this
			// call.
			m_listView.setAdapter(new EzPopupMenuAdapter());
			m_popupWnd.setFocusable(true);
			m_popupWnd.setOutsideTouchable(true);
			m_popupWnd.update();
			m_popupWnd.showAtLocation(m_view, Gravity.CENTER, 0, 0);
		}
	}
	
    public void dismiss() 
    {
        if(m_popupWnd != null)
        {
        	m_popupWnd.dismiss();
        }
    }
	
	private final class EzPopupMenuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return m_items.size();
		}

		@Override
		public Object getItem(int position) {
			return m_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			View view;
			// A row is inflated and given a holder tag only when there is no view to recycle.
			// Recycled rows reuse the holder's cached TextView and only their text is reset.
			if (convertView == null){
				view = LayoutInflater.from(m_context).inflate(R.layout.ezpopupmenu_item, null);	
				holder = new ViewHolder();
				view.setTag(holder); 
				
				holder.groupItem = (TextView)view.findViewById(R.id.ezpopupmenu_item_textview);
			}else{
			    view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			holder.groupItem.setText(m_items.get(position));
			return view;
		}
		
		private final class ViewHolder{
			TextView groupItem;
		}
	}
	
}
