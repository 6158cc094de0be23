/*
 * Turns a JSON array of long-term weather forecasts into Forecast objects, reading each element's
 * fields through BaseParser's getInteger and getString. getForecasts finds the array under the
 * given key and maps each element with getForecast, keeping element order.
 */
package nl.dordator.android.nu.domain;

import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongTermParser extends BaseParser {
	
	private final static String ID = "id";
	private final static String TYPE = "type";
	private final static String SUN = "sun";
	private final static String RAIN_PERCENTAGE = "rain_percentage";
	private final static String RAIN = "rain";
	private final static String TEMPERATURE = "temperature";
	private final static String WIND = "wind";
	private final static String ORDER = "order";
	
	
	/**
	 * Returns null, not an empty list, when the key is absent or its value is not a JSONArray; an
	 * empty array gives an empty list. An element that is not a JSON object makes getJSONObject
	 * throw JSONException, which ends the whole parse.
	 */
	public static List<Forecast> getForecasts(JSONObject json, String jsonKey) throws JSONException {
		if(json.has(jsonKey)) {
			Object obj = json.get(jsonKey);
			if(obj instanceof JSONArray) {
				List<Forecast> forecasts = new ArrayList<Forecast>();
				JSONArray forecastsJSONArray = (JSONArray) obj;
				for(int i = 0; i < forecastsJSONArray.length(); i++) {
					JSONObject forecastJSONObject = forecastsJSONArray.getJSONObject(i);
					Forecast forecast = getForecast( forecastJSONObject );
					if(forecast != null) {
						forecasts.add(forecast);
					}
				}
				return forecasts;
			}
		}
		return null;
	}
	
	private static Forecast getForecast(JSONObject json)
			throws JSONException {
		Forecast forecast = new Forecast();

		// The JSON "id" field becomes the forecast's day.
		forecast.setDay( getInteger(json, ID) );
		forecast.setType( getString(json, TYPE) );
		forecast.setSunPercentage( getString(json, SUN)  );
		forecast.setRainPercentage( getString(json, RAIN_PERCENTAGE) );
		forecast.setRain( getString(json, RAIN) );
		forecast.setTemperature( getString(json, TEMPERATURE) );
		forecast.setWind( getString(json, WIND) );
		forecast.setOrder( getInteger(json, ORDER) );

		return forecast;
	}
}
