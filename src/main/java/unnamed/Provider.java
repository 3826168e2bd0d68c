/*
 * Supplies a ServerUrlListener through getHandler.
 */
package unnamed;

public  interface Provider {

	public ServerUrlListener getHandler();
}
