/*
 * Shows a numbered list of source strings, with at most one entry tinted as the current one.
 * setSource replaces every item and the selection, and setCurSel moves only the selection. Both
 * invalidate the adapter so the visible rows are rebound.
 */
package zenrilin.easytv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerSourceAdapter extends BaseAdapter {
	
	private ItemHolder         					mHolder       = null;
	private ArrayList<String>                   mItems        = null;
	/**
	 * -1 matches no position, so no row is tinted; any index at or past the item count has the
	 * same effect.
	 */
	private int                                 mCurrSel      = -1;
	private Context            					mContext      = null;
	
	private class ItemHolder
	{
		TextView        chText;
	}	
	
	public PlayerSourceAdapter(Context context)
	{
		mContext   = context;
		mItems     = new ArrayList<String>();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View	layout		= convertView;
		if (layout == null) {
			layout = LayoutInflater.from(mContext).inflate(
					R.layout.player_source_list_item, parent, false);
			mHolder      = new ItemHolder();
			mHolder.chText   = ((TextView) layout.findViewById(R.id.player_source_item_text));			
			layout.setTag(mHolder);
		} else {
			mHolder = (ItemHolder) layout.getTag();
		}
		
		// Both branches set a color because a recycled row may still carry the tint from another
		// position.
		if (position == mCurrSel) {
			mHolder.chText.setTextColor(Color.rgb(255, 102, 51));
		} else {
			mHolder.chText.setTextColor(Color.WHITE);
		}
		
		// Numbering is 1-based and padded to width two; position 0 holding "abc" shows " 1.
		// [abc]", and position 9 shows "10. [...]".
		String strText	= String.format("%2d. [%s]", (position+1), mItems.get(position));
		mHolder.chText.setText(strText);
		
		return layout;
	}
	
	public void setSource(ArrayList<String> sourceList, int  nCurrSel)
	{
		// The items are copied one by one into the adapter's own list, so later adds or removes on
		// the caller's list do not change the rows.
		mItems.clear();
		mCurrSel = nCurrSel;
		for (int nIdx = 0; nIdx < sourceList.size(); nIdx++)
		{
			mItems.add(sourceList.get(nIdx));
		}
		
		notifyDataSetInvalidated();
	}
	
	public void setCurSel(int  nCurrSel)
	{
		mCurrSel = nCurrSel;
		// Invalidation rebinds the rows so the old tint is cleared and the new one applied.
		notifyDataSetInvalidated();
	}
	
}
