/*
 * Holds one message part as a string-keyed map of string values. The Externalizable methods
 * neither read nor write anything, so a serialized part carries no values.
 */
package unnamed;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

public final class MmsPart implements Externalizable {
	protected HashMap values = null;

	public MmsPart() {
		values = new HashMap();
	}

	public final void put(String key, String value) {
		values.put(key, value);
	}

	public final String get(String key) {
		return (String)values.get(key);
	}

	private void clear() {
		if (values != null) {
			values.clear();
		}
		values = null;
	}

	@Override
	public final void readExternal(ObjectInput paramObjectInput) {
	}
	@Override
	public final void writeExternal(ObjectOutput paramObjectOutput) {
	}
}
