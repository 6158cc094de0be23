/*
 * Static readers that each pull one typed value from a JSONObject and put a fixed default in place
 * of a missing or malformed entry, so subclasses can map loose feed data field by field. Text
 * readers give null, getInteger gives -1, getLong and getDouble give 0, and getBoolean gives
 * false; getLink builds on getString and getDate builds on getInteger.
 */
package nl.dordator.android.nu.parser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {

	/**
	 * Null is returned for a missing key, a non-string value, an empty string, or the text "null"
	 * in any letter case.
	 */
	public static String getString(JSONObject json, String key) throws JSONException {
		if (json.has(key)) {
			Object object = json.get(key);
			if (object instanceof String) {
				String value = (String) object;
				if (value.length() > 0 && !value.equalsIgnoreCase("null")) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Only an Integer or a numeric string is read: "12" gives 12, while "abc", a missing key or
	 * any other type such as a Long or a Double leaves -1.
	 */
	public static int getInteger(JSONObject json, String key) throws JSONException {
		int value = -1;
		if (json.has(key)) {
			Object object = json.get(key);
			if (object instanceof Integer) {
				value = (Integer) object;
			} else if (object instanceof String) {
				try {
					value = Integer.parseInt((String) object);
				} catch (NumberFormatException e) {
					// do nothing, value stays -1
				}
			}
		}
		return value;
	}

	/**
	 * Defaults to 0 for a missing key, a value that is neither number nor string, or an unparsable
	 * string.
	 */
	public static Long getLong(JSONObject json, String key) throws JSONException {
		Long value = 0l;
		if (json.has(key)) {
			Object object = json.get(key);
			if (object instanceof Number) {
				value = ((Number) object).longValue();
			} else if (object instanceof String) {
				try {
					value = Long.parseLong((String) object);
				} catch (NumberFormatException e) {
					// do nothing, value is already 0
				}
			}
		}
		return value;
	}
	
	public static String getLink(JSONObject json, String key) throws JSONException {
		String url = getString(json, key);
		if (url != null && url.startsWith("http://")) {
			url = url.replaceAll(" ", "%20"); 
			return url;
		}
		return null;
	}

	public static Double getDouble(JSONObject json, String key) throws JSONException {
		Double value = 0.0d;
		if (json.has(key)) {
			Object object = json.get(key);
			// A whole number such as 2 comes as an Integer, not a Double.
			if (object instanceof Number) {
				value = ((Number) object).doubleValue();
			} else if (object instanceof String) {
				try {
					value = Double.parseDouble((String) object);
				} catch (NumberFormatException e) {
					// do nothing, value is already 0
				}
			}
		}
		return value;
	}

	/**
	 * The value is read as seconds since the epoch, so 1000 gives a Date 1,000,000 milliseconds
	 * after it; zero, negative or missing values give null.
	 */
	public static Date getDate(JSONObject json, String key) throws JSONException {
		Integer value = getInteger(json, key);
		if (value > 0) {
			return new Date(value * 1000l);
		}
		return null;
	}
	
	public static boolean getBoolean(JSONObject json, String key) throws JSONException {
		if (json.has(key)) {
			Object object = json.get(key);
			// Only an Integer above zero counts as true; a JSON boolean is not an Integer and so
			// yields false.
			if (object instanceof Integer) {
				return (Integer) object > 0;
			}
		}
		return false;
	}

}
