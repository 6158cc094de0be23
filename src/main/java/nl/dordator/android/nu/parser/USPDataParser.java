/*
 * Builds one USPData summary from a JSON object holding weather, traffic, stock exchange and
 * live-match values. weather and stockexchange are nested objects fetched with getJSONObject, so
 * if either is absent a JSONException is thrown and no USPData is returned. traffic and
 * livematches are read from the top-level object. Each inner field is optional and stays unset
 * when its key is missing.
 */
package nl.dordator.android.nu.parser;

import nl.dordator.android.nu.domain.USPData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for USP Data
 *
 */
public class USPDataParser extends BaseParser {
	
	private static final String LIVE_MATCHES = "livematches";
	private static final String STOCKEXCHANGE = "stockexchange";
	private static final String STOCKEXCHANGE_LAST_VALUE = "last";
	private static final String STOCKEXCHANGE_UP = "stockup";
	private static final String WEATHER = "weather";
	private static final String TEMPERATURE = "temp";
	private static final String WEATHER_TYPE = "type";
	private static final String TRAFFIC = "traffic";
	
	public static USPData getUSPData(JSONObject jsonObject) throws JSONException {
		USPData uspData = new USPData();

		// Only the temp and type keys inside the weather object are read.
		parseWeatherUSPData(jsonObject.getJSONObject(WEATHER), uspData);
		parseTrafficUSPData(jsonObject, uspData);
		parseStockExchangeUSPData(jsonObject.getJSONObject(STOCKEXCHANGE), uspData);
		parseLiveMatchesUSPData(jsonObject, uspData);
		
		return uspData;
	}

	private static void parseWeatherUSPData(JSONObject jsonObject, USPData uspData) throws JSONException {
		if(jsonObject.has(TEMPERATURE)) {
			uspData.setTemperature(getString(jsonObject, TEMPERATURE));
		}
		if(jsonObject.has(WEATHER_TYPE)) {
			uspData.setWeatherType(getString(jsonObject, WEATHER_TYPE));
		}
	}
	
	private static void parseTrafficUSPData(JSONObject jsonObject, USPData uspData) throws JSONException {
		if(jsonObject.has(TRAFFIC)) {
			uspData.setTraffic(getString(jsonObject, TRAFFIC));
		}
	}

	private static void parseStockExchangeUSPData(JSONObject jsonObject, USPData uspData) throws JSONException {
		if(jsonObject.has(STOCKEXCHANGE_LAST_VALUE)) {
			uspData.setStockExchangeLastValue(getString(jsonObject, STOCKEXCHANGE_LAST_VALUE));
		}
		if(jsonObject.has(STOCKEXCHANGE_UP)) {
			// stockup is read as a boolean, while the last value is kept as a string.
			uspData.setStockExchangeUp(getBoolean(jsonObject, STOCKEXCHANGE_UP));
		}
	}

	private static void parseLiveMatchesUSPData(JSONObject jsonObject, USPData uspData) throws JSONException {
		if(jsonObject.has(LIVE_MATCHES)) {
			// livematches is the only field read as an integer.
			uspData.setLiveMatches(getInteger(jsonObject, LIVE_MATCHES));
		}
	}
}
