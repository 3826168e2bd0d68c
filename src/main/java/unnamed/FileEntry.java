/*
 * Describes one file by path, name, parent path, checksum, MIME type and byte size. toString
 * prints only the path and size, and destroy resets every field.
 */
package unnamed;

public final class FileEntry {
	public String path = null;
	public String name = null;
	public String parentPath = null;
	public String checksum = null;
	public String mimeType = null;
	public long size = 0L;

	private void destroy() {
		path = null;
		name = null;
		parentPath = null;
		size = 0L;
		checksum = null;
		mimeType = null;
	}

	@Override
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("path : ").append(path).append(", ");
		sb.append("size : ").append(size);
		return sb.toString();
	}
}
