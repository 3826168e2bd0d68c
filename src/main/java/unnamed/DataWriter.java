/*
 * Writes len bytes of data as a packet tagged with ver and op1; the result reports success.
 */
package unnamed;

public interface DataWriter {

	public boolean writeBytes(int ver, int op1, byte[] data, int len);
}
