/*
 * Locates one stored chunk in a TempFileStore by its record id and its start and end byte offsets.
 * size is end minus start, so offsets 100 and 164 give 64 bytes.
 */
package unnamed;

final class IndexEntry {
	private int index = 0;
	private int startOffset = 0;
	private int endOffset = 0;
	int size = 0;
	final TempFileStore owner;

	public IndexEntry(TempFileStore paramTempFileStore, int paramInt1, int paramInt2, int paramInt3)
	{
		this.owner = paramTempFileStore;
		this.index = paramInt1;
		this.startOffset = paramInt2;
		this.endOffset = paramInt3;
		this.size = (paramInt3 - paramInt2);
	}

	/**
	 * Leaves size and owner as they are.
	 */
	private void clear() {
		this.index = 0;
		this.startOffset = 0;
		this.endOffset = 0;
	}
}
