/*
 * Builds one message row from the inherited values map and inserts it through the content resolver
 * after the superclass's countRecords has run.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public final class ContentRestorer extends XmlSmsRecord {
	@Override
	public final long countRecords(Context context) {
		Logger2.verbose("restore start...");
		super.countRecords(context);

		ContentValues values = new ContentValues();
		for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
			String key = (String) entry.getKey();
			Object object = entry.getValue();

			Logger2.verbose("restore key : " + key + ", value : " + object);

			// Skips the RootID key and null values. A value that is not a String is cast to
			// byte[], so any other type throws ClassCastException. Example: {address="x",
			// RootID="3"} yields a single column, address.
			if ((!key.equals("RootID")) && (object != null)) {
				if ((object instanceof String)) {
					values.put(key, (String)object);
				} else {
					values.put(key, (byte[])object);
				}
			}
		}

		context.getContentResolver().insert(SamsungMmsUris.messageUri, values);
		// Returns 1 whatever the insert call returns.
		return 1;
	}
}
