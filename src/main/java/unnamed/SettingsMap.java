package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named settings kept in the order they were put, written out as a form parameter string
 * ("key=value&key=value", UTF-8 URL-encoded) for the relay gate request and the session settings.
 */
public final class SettingsMap {
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/** A later put of the same key replaces the value; null is written as an empty value. */
	public final void put(String key, String value) {
		values.put(key, value);
	}

	public final String toParamString() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = values.entrySet().iterator();
		try {
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
