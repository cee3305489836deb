/*
 * Builds the home screen: a grid of tiles that opens a catalogue on tap and removes a channel on
 * long press, plus a title-bar button that drops down a four-item system menu. Start-up also
 * clears the stored playlist data, refetches it only when auto update is enabled, and shows the
 * start info dialog unless the user has turned it off. Results from the append request reload the
 * grid. Any other result carrying SystemSetActivity.RESULT_EXITAPP closes this screen.
 */
package zenrilin.easytv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import zenrilin.helper.PlaylistUpdateManager;
import zenrilin.helper.WapsAdv;

/**
 * The screen the app opens on: the home grid, the start information and the system menu.
 */
public class HomeActivity extends Activity {
	/**
	 * Package visible. Any result that comes back under this request code makes onActivityResult
	 * reload the grid configuration, whatever the result code is.
	 */
	static final int REQUEST_APPEND = 2;
	/**
	 * Used only to open the settings screen. onActivityResult never tests for it and instead
	 * reacts to the exit result code.
	 */
	private static final int REQUEST_SYSSET = 3;
	
	private HomePageConfigAdater m_adapter;
	private EzSystemMenu m_sysMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can only be set
		// after it, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.home_titlebar);
		((TextView)findViewById(R.id.home_titlebar_name)).setText(getString(R.string.app_name));
		
		// Paired with WapsAdv.uninit in onDestroy.
		WapsAdv.init(this);
		
		// Four rows of tiles fill the screen.
		m_adapter = new HomePageConfigAdater(this, getResources().getDisplayMetrics().heightPixels / 4);
		// The tile height passed above uses integer division, so a display 1280 pixels high gives
		// tiles 320 pixels high.
		GridView grid = (GridView)findViewById(R.id.gridview_main);
		grid.setAdapter(m_adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_adapter.OpenCatlog(position);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_adapter.removeChannel(position);
				// Returning true consumes the long press, so the item click listener does not also
				// fire and open the catalogue.
				return true;
			}
		});
		
		// Must run before the button listener is set, because that listener shows m_sysMenu.
		initSystemMenu();
		final View btnMenu = findViewById(R.id.home_titlebar_slidemenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_sysMenu.showAsDropDown(btnMenu);
			}
		});
		
		PlaylistUpdateManager um = new PlaylistUpdateManager(this);
		// The data is cleared on every start, so without auto update it is only rebuilt from the
		// menu's update entry.
		um.clearPlaylistData();
		if (TvConfig.getUseAutoUpdate(this)) {
			um.autoUpdatePlaylistData();
		}
		
		if (TvConfig.getShowStartInfo(this)) {
			showStartInfo();
		}
	}
	
	@Override
	public void onDestroy() {
		WapsAdv.uninit(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The grid is refreshed for an append result even when that screen was cancelled.
		if (requestCode == REQUEST_APPEND) {
			m_adapter.refreshConfig();
		}
		else if (resultCode == SystemSetActivity.RESULT_EXITAPP) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The opt-out is saved only when OK is pressed with the box ticked. Closing the dialog any
	 * other way leaves the info on for the next start.
	 */
	private void showStartInfo() {
		View view = LayoutInflater.from(this).inflate(R.layout.startinfo, null);
		final CheckBox chkBox = (CheckBox)view.findViewById(R.id.startinfo_checkbox);
		((TextView)view.findViewById(R.id.startinfo_textview)).setText(getString(R.string.startinfo_text));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.alert_dialog_title));
		builder.setView(view);
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (chkBox.isChecked()) {
					TvConfig.setShowStartInfo(HomeActivity.this, false);
				}
			}
		});
		builder.show();
	}
	
	/**
	 * The order of the addItem calls fixes the positions the click switch tests: 0 is settings, 1
	 * is update, 2 is help, and 3 or any other position closes the home screen.
	 */
	private void initSystemMenu() {
		m_sysMenu = new EzSystemMenu(this);
		m_sysMenu.addItem(getString(R.string.sysmenu_set), R.drawable.tool_32);
		m_sysMenu.addItem(getString(R.string.sysmenu_updatedata), R.drawable.updatedata_32);
		m_sysMenu.addItem(getString(R.string.sysmenu_help), R.drawable.help_32);
		m_sysMenu.addItem(getString(R.string.sysmenu_exit), R.drawable.exit_32);
		m_sysMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu is dismissed before each choice, so it is gone before another screen
				// opens or this one finishes.
				m_sysMenu.dismiss();
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.setClass(HomeActivity.this, SystemSetActivity.class);
					// Settings is opened for a result, so an exit chosen there comes back through
					// onActivityResult and closes the home screen as well.
					intent.putExtra("advpoints", TvConfig.getWapsPoints(HomeActivity.this));
					startActivityForResult(intent, REQUEST_SYSSET);
					break;
				case 1:
					intent.setClass(HomeActivity.this, UpdateActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(HomeActivity.this, SystemHelpActivity.class);
					startActivity(intent);
					break;
				default:
					finish();
					break;
				}
			}
		});
	}
}
