/*
 * Backup item of type 6 that groups attachment groups together with two string maps, headers and
 * properties. Each map can be read by key, or walked by position using the count methods and the
 * name-at-index methods. getGroups returns the live list. clear empties everything and nulls all
 * three fields, so it must be the last call on the bundle. toString prints the group count
 * followed by each group's text.
 */
package unnamed;

import android.content.Context;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MmsBundle extends BackupItem {
	protected ArrayList groups = null;
	protected HashMap headers = null;
	protected HashMap properties = null;

	MmsBundle(Context context) {
		super(context);
		type = 6;
		groups = new ArrayList();
		headers = new HashMap();
		properties = new HashMap();
	}

	@Override
	public final void clear() {
		Iterator localIterator = groups.iterator();
		while (localIterator.hasNext()) {
			AttachmentGroup localAttachmentGroup = (AttachmentGroup)localIterator.next();
			if (localAttachmentGroup != null) {
				localAttachmentGroup.clear();
			}
		}

		groups.clear();
		headers.clear();
		properties.clear();

		groups = null;
		headers = null;
		properties = null;
	}

	public final int getHeaderCount() {
		return headers.size();
	}

	public final int getPropertyCount() {
		return properties.size();
	}

	public final String getHeaderKey(int index) {
		// An out-of-range index returns "", and so does any index when the map is empty. Positions
		// follow HashMap iteration order, which is unspecified and can change after any put, so an
		// index stays meaningful only while headers is unchanged. Example: with three headers,
		// index 3 returns "".
		if ((index < 0) || (headers.size() <= index)) {
			return "";
		}

		Object[] localObject = headers.keySet().toArray();

		for (int i = 0; i < localObject.length; ++i) {
			if (i == index) {
				return (String)localObject[i];
			}
		}

		return "";
	}

	public final ArrayList getGroups() {
		return groups;
	}

	private AttachmentGroup getGroup(int paramInt) {
		return (AttachmentGroup)groups.get(paramInt);
	}

	private void addGroup(AttachmentGroup paramAttachmentGroup) {
		groups.add(paramAttachmentGroup);
	}

	public final String get(String paramString) {
		return (String)headers.get(paramString);
	}

	public final void put(String key, String value) {
		headers.put(key, value);
	}

	public final String getPropertyName(int paramInt) {
		// Same position rules as getHeaderKey, but this one indexes the key array directly.
		if ((paramInt < 0) || (properties.size() <= paramInt)) {
			return "";
		}
		return (String)properties.keySet().toArray()[paramInt];
	}

	public final String getProperty(String paramString) {
		return (String)properties.get(paramString);
	}

	public final void setProperty(String paramString1, String paramString2) {
		properties.put(paramString1, paramString2);
	}

	private static AttachmentGroup newGroup() {
		return new AttachmentGroup();
	}

	@Override
	public final String toString()
	{
		StringBuffer localObject = new StringBuffer();
		localObject.append("MMS ItemSize:").append(groups.size()).append("\n");

		Iterator localIterator = groups.iterator();
		while (localIterator.hasNext()) {
			AttachmentGroup localAttachmentGroup = (AttachmentGroup)localIterator.next();
			localObject.append(localAttachmentGroup.toString());
		}

		localObject.append("\n");

		return localObject.toString();
	}

	@Override
	public final byte[] getBytes() {
		return null;
	}

	@Override
	public final void readExternal(ObjectInput paramObjectInput) {
	}

	@Override
	public final void writeExternal(ObjectOutput out) {
	}
}
