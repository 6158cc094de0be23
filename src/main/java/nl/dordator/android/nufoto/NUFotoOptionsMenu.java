/*
 * Shared options menu for the photo screens. Each prepare call rebuilds the menu with a single
 * logout item. Choosing it clears the stored login and restarts NUFotoActivity with CLEAR_TOP,
 * whose onResume then opens the login screen.
 */
package nl.dordator.android.nufoto;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import nl.dordator.android.nu.R;

public class NUFotoOptionsMenu {
	
	private static final int MENU_ITEM_LOGOUT = Menu.FIRST;
	
	private Context mContext;
	private Menu mMenu;
	
	public NUFotoOptionsMenu(Context context) {
		mContext = context;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		mMenu = menu;
		createMenu();
		return true;
	}
	
	/**
	 * Returns true for every item, so each selection counts as handled.
	 */
	public boolean onMenuItemClick(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ITEM_LOGOUT:
				LoginManager.clearLogin(mContext);
				Intent intent = new Intent(mContext, NUFotoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				break;
		}
		return true;
	}
	
	public void createMenu() {
		if (mMenu != null) {
			mMenu.clear();
			mMenu.add(Menu.FIRST, MENU_ITEM_LOGOUT, Menu.NONE, "Uitloggen").setIcon(R.drawable.menu_icon_frontpage);
		}
	}

	
}
