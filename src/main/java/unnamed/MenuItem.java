/*
 * Holds one menu entry's id, title and visibility flag, which SlideMenu reads and updates.
 */
package unnamed;

public final class MenuItem {
	public MenuItem(int id, String title, boolean visible){
		this.id = id;
		this.title = title;
		this.visible = visible;
	}
	
	private void destroy() {
		title = null;
	}
	
	public int id = 0;
	public String title = null;
	public boolean visible = false;
}
