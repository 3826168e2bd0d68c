/*
 * Holds one attachment as a string-keyed map of string attributes plus an optional raw byte
 * payload, and renders both as text for logs. getAttributes hands out the live map itself, so
 * callers change the attachment through it. clear drops both references; after that only toString
 * and the data accessors still work.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Attachment {
	/**
	 * Values are cast to String on read and in toString, so a value of any other type raises
	 * ClassCastException there.
	 */
	protected HashMap attributes = null;
	protected byte[] data = null;

	public Attachment() {
		attributes = new HashMap();
	}

	public final void clear() {
		attributes = null;
		data = null;
	}

	private String get(String key) {
		return (String)attributes.get(key);
	}

	private void put(String key, String value) {
		attributes.put(key, value);
	}

	public final HashMap getAttributes() {
		return attributes;
	}

	public final void setData(byte[] paramArrayOfByte) {
		data = paramArrayOfByte;
	}

	public final byte[] getData() {
		return data;
	}

	@Override
	public final String toString() {
		StringBuffer localObject = new StringBuffer();
		localObject.append("nAttach Info\n");

		if (attributes != null) {
			for (Map.Entry localEntry : (Set<Map.Entry>) attributes.entrySet()) {
				localObject.append("key : ").append((String)localEntry.getKey()).append(", value : ").append((String)localEntry.getValue()).append("\n");
			}
		}

		if (data != null) {
			localObject.append("data size:").append(data.length).append("\n\n");
		} else {
			localObject.append("data is null\n\n");
		}

		return localObject.toString();
	}
}
