/*
 * Plain record of one file system entry: path, permission string, owner, group, size and directory
 * flag. It renders as a single bracketed line for logs, and unset string fields print as null.
 */
package unnamed;

public class FileInfo {
	public String path = null;
	public String permissions = null;
	public String owner = null;
	public String group = null;
	public long size = 0L;
	public boolean directory = false;

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("path[").append(path).append("], ");
		sb.append("rwx[").append(permissions).append("], ");
		sb.append("own[").append(owner).append("], ");
		sb.append("group[").append(group).append("], ");
		sb.append("size[").append(size).append("], ");
		sb.append("isDir[").append(directory).append("]");
		return sb.toString();
	}
}
