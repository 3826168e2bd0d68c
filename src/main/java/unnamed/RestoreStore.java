/*
 * Contract for a store that appends byte chunks, reports how many were saved, reopens them and
 * returns them one index at a time, then deletes its files and releases itself.
 */
package unnamed;

import java.io.IOException;

public abstract interface RestoreStore {
	public abstract void destroy();

	public abstract boolean initialize();

	public abstract boolean append2(byte[] paramArrayOfByte);

	public abstract int getRestoreCount();

	public abstract boolean openForRestore();

	public abstract byte[] readChunk(int paramInt)
	throws IOException;

	public abstract void deleteFiles();
}
