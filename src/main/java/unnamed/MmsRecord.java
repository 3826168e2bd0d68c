/*
 * Backup item of type 5 that holds an ordered list of MmsPart objects, a header map, raw data
 * bytes, an id and a display name. clear empties and nulls parts and headers and drops data. After
 * that, getParts returns null and getHeader throws NullPointerException.
 */
package unnamed;

import android.content.Context;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;

public final class MmsRecord extends BackupItem {
	protected ArrayList parts = null;
	protected HashMap headers = null;
	protected byte[] data = null;
	/**
	 * This field hides BackupItem's public itemId. setID changes only this field, so code that
	 * reads itemId through a BackupItem reference still sees "-1".
	 */
	protected String itemId = "";
	protected String displayName = "";

	MmsRecord(Context context) {
		super(context);
		type = 5;
		parts = new ArrayList();
		headers = new HashMap();
	}

	private void setData(byte[] paramArrayOfByte) {
		data = paramArrayOfByte;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setID(String paramString) {
		itemId = paramString;
	}

	private String getID() {
		return itemId;
	}

	public final void setDisplayName(String paramString) {
		displayName = paramString;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final ArrayList getParts() {
		return parts;
	}

	private void putHeader(String paramString1, String paramString2) {
		headers.put(paramString1, paramString2);
	}

	public final String getHeader(String paramString) {
		return (String)headers.get(paramString);
	}

	public final void addPart(MmsPart paramMmsPart) {
		parts.add(paramMmsPart);
	}

	/**
	 * The null checks make a second clear harmless.
	 */
	@Override
	public final void clear() {
		if (parts != null) {
			parts.clear();
		}
		parts = null;

		if (headers != null) {
			headers.clear();
		}
		headers = null;

		data = null;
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
