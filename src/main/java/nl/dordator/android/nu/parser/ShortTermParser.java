/*
 * Reads the short-term part of a weather JSON object: a day number, a text body and four day
 * parts, all from the same object. Each helper checks for its key first, so a missing key yields
 * -1, null or an unset field instead of a failed lookup.
 */
package nl.dordator.android.nu.parser;

import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.domain.DayPart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ShortTerm Parser
 * 
 */
public class ShortTermParser extends BaseParser {
	
	private static final String ID = "id";
	private static final String BODY = "body";
	
	private static final String TYPE_MORNING = "type_morning";
	private static final String TEMP_MORNING = "temp_morning";
	private static final String WIND_MORNING = "wind_morning";
	
	private static final String TYPE_NOON = "type_noon";
	private static final String TEMP_NOON = "temp_noon";
	private static final String WIND_NOON = "wind_noon";
	
	private static final String TYPE_EVENING = "type_evening";
	private static final String TEMP_EVENING = "temp_evening";
	private static final String WIND_EVENING = "wind_evening";
	
	private static final String TYPE_NIGHT = "type_night";
	private static final String TEMP_NIGHT = "temp_night";
	private static final String WIND_NIGHT = "wind_night";

	/**
	 * -1 marks an object without an id key; for example, {"body":"x"} gives -1.
	 */
	public static int getDay(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has(ID)) {
			return getInteger(jsonObject, ID);
		}
		return -1;
	}

	public static String getBody(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has(BODY)) {	
			return getString(jsonObject, BODY);
		}
		return null;
	}
	
	/**
	 * Always returns four entries in the fixed order morning, noon, evening, night, even when none
	 * of their keys exist. getDayPart only receives key names, so the list position is what tells
	 * the parts apart.
	 */
	public static List<DayPart> getDayParts(JSONObject jsonObject) throws JSONException {
		List<DayPart> dayParts = new ArrayList<DayPart>();
		dayParts.add(getDayPart(jsonObject, TYPE_MORNING, TEMP_MORNING, WIND_MORNING));
		dayParts.add(getDayPart(jsonObject, TYPE_NOON, TEMP_NOON, WIND_NOON));
		dayParts.add(getDayPart(jsonObject, TYPE_EVENING, TEMP_EVENING, WIND_EVENING));
		dayParts.add(getDayPart(jsonObject, TYPE_NIGHT, TEMP_NIGHT, WIND_NIGHT));
		return dayParts;
	}

	/**
	 * The three keys are checked separately. A part with only temp_noon present gets a temperature
	 * and leaves type and wind direction unset.
	 */
	private static DayPart getDayPart(JSONObject jsonObject, String typeKey, String tempKey, String windKey) throws JSONException {
		DayPart dayPart = new DayPart();
		if(jsonObject.has(typeKey)) {
			dayPart.setType(getString(jsonObject, typeKey));
		}
		if(jsonObject.has(tempKey)) {
			dayPart.setTemperature(getString(jsonObject, tempKey));
		}
		if(jsonObject.has(windKey)) {
			dayPart.setWindDirection(getString(jsonObject, windKey));
		}
		return dayPart;
	}
}
