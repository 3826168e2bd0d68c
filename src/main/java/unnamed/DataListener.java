package unnamed;

public abstract interface DataListener {
	/**
	 * id is the event code as decimal text; data is null when dataLength is 0.
	 */
	public abstract void onData(String id, byte[] data, int dataLength);
}
