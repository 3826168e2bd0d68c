/*
 * Holds a fixed set of contact column names that are left out when a backup is written back, and
 * tells callers whether a given column may be restored.
 */
package unnamed;

import java.util.Hashtable;

public final class ColumnFilter
{
	// 복구 시 제외되는 컬럼 목록
	private static Hashtable columnValues = null;

	static
	{
		columnValues = new Hashtable();

		columnValues.put("_id", "_id");
		columnValues.put("contact_id", "contact_id");
		columnValues.put("version", "version");
		columnValues.put("display_name_reverse", "display_name_reverse");
		columnValues.put("account_type_and_data_set", "account_type_and_data_set");
		columnValues.put("raw_contact_is_user_profile", "raw_contact_is_user_profile");
	
		columnValues.put("account_type", "account_type");
		columnValues.put("account_name", "account_name");
		
		// 동기화
		columnValues.put("sync1", "sync1");
		columnValues.put("sync2", "sync2");
		columnValues.put("sync3", "sync3");
		columnValues.put("sync4", "sync4");
		columnValues.put("data_sync1", "data_sync1");
		columnValues.put("data_sync2", "data_sync2");
		columnValues.put("data_sync3", "data_sync3");
		columnValues.put("data_sync4", "data_sync4");

	}

	public static boolean isRestorableColumn(String columnName)
	{
		if(columnValues == null)
		{
			return true;
		}
		// The set is filled once when the class loads, and each name is both key and value, so
		// containsValue matches the listed names; for example "data1" is restorable and "sync1" is
		// not.
		return columnValues.containsValue(columnName) == false;
	}
}
