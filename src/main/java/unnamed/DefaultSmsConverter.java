/*
 * Converts an SMS record in place between the backup key set (mdn1st, message, reserve_time) and
 * the Android SMS columns (address, body and fixed defaults). Each public method builds a new map,
 * then clears the argument and refills it from that map. A scheduled message has reserved equal to
 * "1", and its send time is kept in date on the device and in reserve_time in the backup. The copy
 * helpers apply the same mappings into a separate destination map.
 */
package unnamed;

import java.util.HashMap;

public final class DefaultSmsConverter extends SmsConverterBase
{
	// 백업된 메시지를 복구기기에 넣기위해 변환
	public final boolean toAndroidFormat(HashMap smsData)
	{
		// Requires reserved to be a non-null String and type to be present, otherwise the cast or
		// equals below throws; returns true.
		HashMap smsValues = new HashMap();
		smsValues.put("address", smsData.get("mdn1st"));
		smsValues.put("date", smsData.get("date"));
		smsValues.put("date_sent", smsData.get("date_sent"));
		smsValues.put("read", smsData.get("read"));
		smsValues.put("status", smsData.get("status"));
		smsValues.put("type", smsData.get("type"));
		smsValues.put("body", smsData.get("message"));
		smsValues.put("locked", smsData.get("locked"));
		smsValues.put("reserved", smsData.get("reserved"));

		// For example, reserved "1" with reserve_time "1700000000000" makes date take that value
		// instead of the backed-up date.
		if(((String)smsData.get("reserved")).equals("1")) {
			smsValues.put("date", smsData.get("reserve_time"));
		}

		// Columns with no backup counterpart are set to "0". date_sent is overwritten with "0"
		// here after being copied above.
		smsValues.put("protocol", "0");
		smsValues.put("error_code", "0");
		smsValues.put("seen", "0");
		smsValues.put("deletable", "0");
		smsValues.put("hidden", "0");
		smsValues.put("app_id", "0");
		smsValues.put("msg_id", "0");
		smsValues.put("pri", "0");
		smsValues.put("teleservice_id", "0");
		smsValues.put("svc_cmd", "0");
		smsValues.put("date_sent", "0");
		// For any type other than "2", sender_address is put as null; for type "2" the key is
		// absent.
		if (!smsValues.get("type").equals("2"))
		{
			smsValues.put("sender_address", null);
		}
		// Clearing and then refilling replaces the caller's contents, so any key not listed above
		// is dropped.
		smsData.clear();
		smsData.putAll(smsValues);
		
		return true;
	}

	public final boolean toBackupFormat(HashMap smsData)
	{
		// Maps Android columns back to backup keys and returns false on every call.
		HashMap smsValues = new HashMap();
		smsValues.put("mdn1st", smsData.get("address"));
		smsValues.put("date", smsData.get("date"));
		smsValues.put("date_sent", smsData.get("date_sent"));
		smsValues.put("read", smsData.get("read"));
		smsValues.put("status", smsData.get("status"));
		smsValues.put("type", smsData.get("type"));
		smsValues.put("message", smsData.get("body"));
		smsValues.put("locked", smsData.get("locked"));
		smsValues.put("reserved", smsData.get("reserved"));

		// For a scheduled message, the device date is kept as reserve_time, and date is also
		// copied unchanged.
		if(((String)smsData.get("reserved")).equals("1")) {
			smsValues.put("reserve_time", smsData.get("date"));
		}

		smsData.clear();
		smsData.putAll(smsValues);
		
		return false;
	}
	
	/**
	 * Applies the same mapping as toAndroidFormat, but adds into dest without clearing it and
	 * leaves src untouched.
	 */
	private static void copyToAndroid(HashMap src, HashMap dest)
	{
		dest.put("address", src.get("mdn1st"));
		dest.put("date", src.get("date"));
		dest.put("date_sent", src.get("date_sent"));
		dest.put("read", src.get("read"));
		dest.put("status", src.get("status"));
		dest.put("type", src.get("type"));
		dest.put("body", src.get("message"));
		dest.put("locked", src.get("locked"));
		dest.put("reserved", src.get("reserved"));

		// 예약 메시지는 예약시간을 날짜로 사용한다.
		if(((String)src.get("reserved")).equals("1")) {
			dest.put("date", src.get("reserve_time"));
		}

		dest.put("protocol", "0");
		dest.put("error_code", "0");
		dest.put("seen", "0");
		dest.put("deletable", "0");
		dest.put("hidden", "0");
		dest.put("app_id", "0");
		dest.put("msg_id", "0");
		dest.put("pri", "0");
		dest.put("teleservice_id", "0");
		dest.put("svc_cmd", "0");
		dest.put("date_sent", "0");
		if (!dest.get("type").equals("2"))
		{
			dest.put("sender_address", null);
		}
	}

	/**
	 * Applies the same mapping as toBackupFormat into dest, without clearing either map.
	 */
	private static void copyToBackup(HashMap src, HashMap dest)
	{
		dest.put("mdn1st", src.get("address"));
		dest.put("date", src.get("date"));
		dest.put("date_sent", src.get("date_sent"));
		dest.put("read", src.get("read"));
		dest.put("status", src.get("status"));
		dest.put("type", src.get("type"));
		dest.put("message", src.get("body"));
		dest.put("locked", src.get("locked"));
		dest.put("reserved", src.get("reserved"));

		// 예약 메시지는 날짜를 예약시간으로 저장한다.
		if(((String)src.get("reserved")).equals("1")) {
			dest.put("reserve_time", src.get("date"));
		}
	}
}
