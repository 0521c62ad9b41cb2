/*
 * Captures a drawer item id with its listener so a MenuInterceptor can run it later: dispatch
 * replays the original item, while openSettings sends the settings item instead.
 */
package it.allianz.bonusdrive.ui.homescreen;

import it.allianz.bonusdrive.R;

public class MenuAction {

	private final int menuItemId;

	private final MenuListener listener;

	public interface MenuListener {
		void onMenuItemSelected(int itemId);
	}

	public MenuAction(int menuItemId, MenuListener listener) {
		this.menuItemId = menuItemId;
		this.listener = listener;
	}

	public void dispatch() {
		listener.onMenuItemSelected(menuItemId);
	}

	public void openSettings() {
		listener.onMenuItemSelected(R.id.drawer_menu_button_settings);
	}
}
