/*
 * Lookup, close and write operations on channels keyed by a string id.
 */
package unnamed;

public interface ChannelDirectory 
{
	public boolean closeChannel(String id);
	
	public boolean hasChannel(String id);
	
	public boolean write(String id, int ver, int op1, byte[] data, int len);
}
