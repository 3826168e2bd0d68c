/*
 * Relays a tapped SlideMenu row's MenuItem, taken from the view tag, to the menu's listener, then
 * hides the menu.
 */
package unnamed;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {
	
	MenuItemClickListener(SlideMenu slideMenu) {
		this.menu = slideMenu;
	}

	public final void onClick(View v) {
		MenuItem item = (MenuItem) v.getTag();
		if (menu.listener != null) {
			menu.listener.onItemSelected(item);
			menu.hide(true);
		}
	}
	
	private final SlideMenu menu;
}
