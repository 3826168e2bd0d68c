/*
 * Callback that receives channel state codes, and payloads a channel forwards by opcode.
 */
package unnamed;

public interface ChannelEventListener {

	public void reportState(String tag, int state);

	public void sendPacket(int opcode, TypedPayload payload);
}
