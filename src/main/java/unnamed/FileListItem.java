/*
 * Backup item that collects FileEntry objects in a Vector under a type given by the caller. clear
 * resets each entry's fields and drops the list, after which addEntry quietly ignores new entries.
 * getBytes returns null, and the Externalizable methods neither read nor write anything.
 */
package unnamed;

import android.content.Context;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public final class FileListItem extends BackupItem {
	private Vector entries = null;

	/**
	 * Private, so instances come only from the package-visible constructor, which also sets type.
	 */
	private FileListItem(Context paramContext) {
		super(paramContext);
		entries = new Vector();
	}

	FileListItem(Context context, int type) {
		this(context);
		this.type = type;
	}

	private Vector getEntries() {
		return entries;
	}

	@Override
	public final void clear() {
		if (entries != null) {
			// Resets each entry field by field, matching FileEntry's own reset, which is private
			// to that class.
			for (FileEntry localFileEntry : (Vector<FileEntry>) entries) {
				localFileEntry.path = null;
				localFileEntry.name = null;
				localFileEntry.parentPath = null;
				localFileEntry.size = 0L;
				localFileEntry.checksum = null;
				localFileEntry.mimeType = null;
			}

			entries.clear();
			entries = null;
		}
	}

	public final void addEntry(FileEntry fileEntry) {
		if (entries != null) {
			entries.add(fileEntry);
		}
	}

	@Override
	public final byte[] getBytes() {
		return null;
	}
	@Override
	public final void readExternal(ObjectInput paramObjectInput) {
	}
	@Override
	public final void writeExternal(ObjectOutput paramObjectOutput) {
	}
}
