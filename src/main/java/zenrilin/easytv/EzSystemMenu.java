/*
 * Builds a drop-down popup list whose rows each pair a text with an image resource. The adapter is
 * attached in the constructor and reads m_items directly when the list lays out its rows, so items
 * should be added before the menu is shown. showAsDropDown anchors the window below a given view,
 * and dismiss closes it. The click listener receives row positions in the order the items were
 * added.
 */
package zenrilin.easytv;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class EzSystemMenu {
	private Context m_context;
	private PopupWindow m_popupWnd = null;
	private ListView m_listView = null;
	
	private ArrayList<SysMenuItem> m_items;
	
	/**
	 * One row: its label and the drawable resource id shown beside it.
	 */
	private class SysMenuItem{
		int img_id;
		String text;
	}
	public EzSystemMenu(Context context)
	{
		m_popupWnd = null;
		m_listView = null;
		
		m_context = context;
		m_items = new ArrayList<SysMenuItem>();
		
		View view = LayoutInflater.from(m_context).inflate(R.layout.systemmenu, null);
		m_listView = (ListView)view.findViewById(R.id.systemmenu_listview);
		
		m_listView.setAdapter(new EzPopupMenuAdapter());
		
		m_popupWnd = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_popupWnd.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		m_listView.setOnItemClickListener(listener);
	}
	
	public void addItem(String item_text, int item_imgId)
	{
		// Duplicates are kept; each call adds one more row at the end.
		SysMenuItem item = new SysMenuItem();
		item.img_id = item_imgId;
		item.text = item_text;
		
		m_items.add(item);
	}
	
	public void showAsDropDown(View parent)
	{
		if(m_popupWnd != null)
		{
			// The window appears directly below the anchor, shifted 2 pixels right of its left
			// edge. Focus and outside-touch are set after showing, so update() is needed to apply
			// them to the window that is already visible.
			m_popupWnd.showAsDropDown(parent, 2, 0);
			m_popupWnd.setFocusable(true);
			m_popupWnd.setOutsideTouchable(true);
			m_popupWnd.update();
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
			// A row is inflated and given a holder only when there is no view to recycle. Both the
			// text and the image views are cached, so recycled rows only get new content.
			if (convertView == null){
				view = LayoutInflater.from(m_context).inflate(R.layout.ezpopupmenu_item, null);	
				holder = new ViewHolder();
				view.setTag(holder); 
				
				holder.item_text = (TextView)view.findViewById(R.id.ezpopupmenu_item_textview);
				holder.item_img = (ImageView)view.findViewById(R.id.ezpopupmenu_item_img);
			}else{
			    view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			
			holder.item_text.setText(m_items.get(position).text);
			// Each row must carry a valid drawable id, because the id is applied as given.
			holder.item_img.setImageResource(m_items.get(position).img_id);
			return view;
		}
		
		private final class ViewHolder{
			TextView item_text;
			ImageView item_img;
		}
	}
	
}
