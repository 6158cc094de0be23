/*
 * Parses a weather feed into the target Weather. After the inherited parse fills jsonObject, the
 * short-term part (day, four day parts, body) comes from ShortTermParser, and the forecasts under
 * the forecast key come from LongTermParser, which is imported from the domain package.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.LongTermParser;
import nl.dordator.android.nu.domain.Weather;

import org.json.JSONException;

public class WeatherParser extends JSONParser {

	private static final String FORECAST = "forecast";

	public WeatherParser(URL url, Weather target) {
		super(url, target);
	}

	public WeatherParser(String feedContent, Weather target) {
		super(feedContent, target);
	}

	@Override
	public void parse() throws IOException, JSONException, URISyntaxException,
			ServiceTemporarilyUnavailable {
		super.parse();
		parseShortTerm();
		parseLongTerm();
	}

	/**
	 * Short-term values are read straight from the root object, not from a nested key.
	 */
	protected void parseShortTerm() throws JSONException {		
		((Weather)target).setDay(ShortTermParser.getDay(jsonObject));
		((Weather)target).setDayParts(ShortTermParser.getDayParts(jsonObject));
		((Weather)target).setBody(ShortTermParser.getBody(jsonObject));
	}
	
	protected void parseLongTerm() throws JSONException {
		((Weather)target).setForecasts(LongTermParser.getForecasts(jsonObject, FORECAST));		
	}
	

	
}
