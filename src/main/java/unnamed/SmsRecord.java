/*
 * Backup item of type 7 that holds one message as string columns in a HashMap. Columns are read by
 * key, or walked by position using count and getKey. toString prints an identity line built from
 * hashCode, then each pair. clear nulls the map, so every later call except toString throws
 * NullPointerException.
 */
package unnamed;

import android.content.Context;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SmsRecord extends BackupItem {
	protected HashMap values = null;

	SmsRecord(Context context) {
		super(context);
		type = 7;
		values = new HashMap();
	}

	@Override
	public final void clear() {
		values.clear();
		values = null;
	}

	public final int count() {
		return values.size();
	}

	public final String getKey(int index) {
		// Positions follow HashMap iteration order and hold only while the map is unchanged. An
		// out-of-range index, or any index on an empty map, returns "". With keys a and b, index 2
		// gives "".
		if ((index < 0) || (values.size() <= index)) {
			return "";
		}

		Object[] keys = values.keySet().toArray();

		for (int i = 0; i < keys.length; ++i) {
			if (i == index) {
				return (String)keys[i];
			}
		}

		return "";
	}

	public final String get(String key) {
		return (String)values.get(key);
	}

	public final void put(String key, String value) {
		values.put(key, value);
	}

	@Override
	public final String toString() {
		StringBuffer localObject = new StringBuffer();
		localObject.append("SMS").append(hashCode()).append("\n");

		if (values != null) {
			for (Map.Entry localEntry : (Set<Map.Entry>) values.entrySet()) {
				localObject.append("key : ").append((String)localEntry.getKey()).append(", value : ").append((String)localEntry.getValue()).append("\n");
			}
		}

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
	public final void writeExternal(ObjectOutput paramObjectOutput) {
	}
}
