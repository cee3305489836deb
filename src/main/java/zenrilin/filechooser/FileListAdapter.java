/*
 * Backs the playlist chooser list with File entries and renders each one as its name plus a folder
 * or file icon, chosen by isDirectory. setListItems replaces the list by reference and does not
 * notify observers.
 */
package zenrilin.filechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenrilin.easytv.R;

/**
 * Rows of the playlist chooser: a folder or file icon and the name.
 */
public class FileListAdapter extends BaseAdapter {
	
	private Context m_context;
	private List<File> m_files = new ArrayList<File>();
	
	public FileListAdapter(Context context) {
		m_context = context;
	}
	
	public void setListItems(List<File> files) {
		// The caller's list is kept as given. If it is changed later, the rows change with it.
		m_files = files;
	}
	
	public int getCount() {
		return m_files.size();
	}

	public Object getItem(int position) {
		return m_files.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the list is replaced.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, and both its name and its icon are overwritten, so no stale
		// data from another file remains.
		if (view == null) {
			view = LayoutInflater.from(m_context).inflate(R.layout.file_list_item, parent, false);
		}
		File file = m_files.get(position);
		((TextView)view.findViewById(R.id.folder_name)).setText(file.getName());
		((ImageView)view.findViewById(R.id.folder_icon)).setImageResource(
				file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
		return view;
	}
}
