/*
 * Callback that SlideMenu row clicks invoke with the chosen MenuItem.
 */
package unnamed;

public interface MenuItemSelectListener {

	public void onItemSelected(MenuItem item);
	
}
