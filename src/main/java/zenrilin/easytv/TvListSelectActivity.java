/*
 * Lets the user pick a channel list file by browsing folders on external storage, starting at the
 * folder of the playlist currently saved in TvConfig. updateFileItems fills the shared m_fileLists
 * with the subfolders and .txt/.xml files of one folder, sorted by m_comparator, and records that
 * folder in m_lastFilePath. Taps either open a folder or check a file. A valid file's path is
 * saved through TvConfig and the activity ends with RESULT_SELFILE_OK, while back climbs toward
 * the storage root and ends with RESULT_CANCELED once there.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import zenrilin.filechooser.FileListAdapter;
import zenrilin.filechooser.utils.FileUtils;
import zenrilin.helper.WapsAdv;

public class TvListSelectActivity extends Activity {
	
	private ArrayList<File>  m_fileLists = null;
	private FileListAdapter m_adapter = null;
	
	private ListView m_lvFile;
	private TextView m_tvTitle = null;
	private String m_sdcardRootPath;
	private String m_lastFilePath;	//当前显示的目录

	/**
	 * Result code returned to the caller after a file was chosen and saved; cancelling returns
	 * RESULT_CANCELED.
	 */
	public static final int RESULT_SELFILE_OK = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.filechooser_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.channels_titlebar);
		
		//加载广告栏
		WapsAdv.smartDisplayAd(this, findViewById(R.id.adv_filechooser));
				
		m_tvTitle = (TextView)findViewById(R.id.channels_tv_title);
		ImageButton ib_back = (ImageButton)findViewById(R.id.channelstitle_ib_back);
		ib_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				backProcess();
			}	
		});
		
		m_sdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String strSelPath = m_sdcardRootPath; //默认扫描根路径
		String strCurrPlaylistFile = TvConfig.getCurrentUserPlaylist(this);
		// The start folder is the saved path cut at its last slash, so "/sdcard/tv/list.txt" opens
		// "/sdcard/tv"; a saved value without a slash keeps the storage root.
		int bias = strCurrPlaylistFile.lastIndexOf("/");
		if(bias >= 0) {
			strSelPath = strCurrPlaylistFile.substring(0, bias);
		}
		
		m_lvFile = (ListView)findViewById(R.id.fillchooser_list);
		m_lvFile.setOnItemClickListener(m_itemClickListener); 
		m_adapter = new FileListAdapter(this);
		m_lvFile.setAdapter(m_adapter);
		updateFileItems(strSelPath);
	}
	
	/**
	 * Title and m_lastFilePath change first, so backProcess works from the requested folder even
	 * when listing it fails.
	 */
	private void updateFileItems(String filePath) {
		m_tvTitle.setText(filePath);
		m_lastFilePath = filePath;
		
		if(m_fileLists == null) {
			m_fileLists = new ArrayList<File>();
		}
		//清空数据
		if(!m_fileLists.isEmpty()) {
			m_fileLists.clear();
		}
		
		File []files = folderScan(filePath);
		// listFiles gives null for a path that is not a readable folder; the method then returns
		// with m_fileLists already cleared and the adapter untouched.
		if(files == null) return;
		Arrays.sort(files, m_comparator);
		for(int i=0;i<files.length;i++)
		{
			//不显示隐藏文件
			if(files[i].isHidden()) continue;
			if(files[i].isFile()) {
				String ext = FileUtils.getExtension(files[i].getName());
				// Only files ending in .txt or .xml, compared without case, are listed, while
				// every folder that is not hidden is listed.
				if(ext.compareToIgnoreCase(".txt") == 0 || ext.compareToIgnoreCase(".xml") == 0) {
	    			m_fileLists.add(files[i]);
	    		}
			} else {
				m_fileLists.add(files[i]);
			}
		}
		
		if(m_adapter != null)
		{
			// A folder with nothing to show is never displayed: backProcess moves to its parent,
			// or closes the activity at the storage root, so empty folders are passed over.
			if(m_fileLists.isEmpty())
			{
				backProcess();
			}
			else
			{
			m_adapter.setListItems(m_fileLists);
			m_adapter.notifyDataSetChanged();
			}
		}
	}
	
	private File[] folderScan(String path) {
		return new File(path).listFiles();
	}
	
	/**
	 * Folders sort before files, and each group sorts by name ignoring case, so folders "b" and
	 * "a" and file "A.txt" come out as a, b, A.txt. A null entry sorts ahead of a non-null one.
	 */
	static Comparator<File> m_comparator = new Comparator<File>() {
    	public int compare(File f1, File f2) {
    		int i = -1;
    		if((f1 != null) && (f2 != null)) {
        		if((f1.isDirectory()) && (f2.isDirectory())) {
        			i = f1.getName().compareToIgnoreCase(f2.getName());
        		} else if((f1.isDirectory()) && (!f2.isDirectory())) {
        			i = -1;
		    	} else if((!f1.isDirectory()) && (f2.isDirectory())) {
		    		i = 1;
		    	} else i = f1.getName().compareToIgnoreCase(f2.getName());
    		}
    		else if(f1 != null) i = 1;
    		return i;
    	}
    };
    
    private AdapterView.OnItemClickListener m_itemClickListener = 
	    	new AdapterView.OnItemClickListener() {	    		
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// A folder replaces the current listing; a file goes through
					// isValidPlaylistFile, and only a valid one ends the activity.
					File file = (File) parent.getAdapter().getItem(position);
					if(file.isDirectory()){
						updateFileItems(file.getAbsolutePath());
					} else {
						if(isValidPlaylistFile(file))
		    			{
							setCurrentPlaylistFilename(file);
		    			}
		    			else
		    			{
		    				toast(getText(R.string.open_file_error_format));
		    			}
					}
				}
	    	};
	    	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it climbs one folder instead of closing the activity at once.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				backProcess();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Climbs to the parent folder until the storage root or the top of the file system is
	 * reached, then closes with RESULT_CANCELED.
	 */
	public void backProcess(){
		if(!m_lastFilePath.equals(m_sdcardRootPath) && new File(m_lastFilePath).getParent() != null) {
			File thisFile = new File(m_lastFilePath);
			String parentFilePath = thisFile.getParent();
			updateFileItems(parentFilePath);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	private void toast(CharSequence hint) {
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * An .xml file is accepted by its extension alone, without being read; any other file must
     * yield at least one channel through TvListConvert.parseFile.
     */
    private boolean isValidPlaylistFile(File file) {
    	boolean result;
    	
		if(FileUtils.getExtension(file.getAbsolutePath()).compareToIgnoreCase(".xml") == 0)
		{
			result = true;
		}
		else
		{
			TvListConvert lc = new TvListConvert(this);
			result = lc.parseFile(file.getAbsolutePath());
		}
    	return result;
    }
    
    private void setCurrentPlaylistFilename(File file) {
    	TvConfig.setCurrentUserPlaylist(this, file.getAbsolutePath());
    	setResult(RESULT_SELFILE_OK);
    	finish();
    }
}
