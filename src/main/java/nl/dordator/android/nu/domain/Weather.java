/*
 * Lazily created singleton holding the last loaded weather: the day, the day parts, a text body
 * and the forecast days. Every value starts null or 0 and is replaced whole by its setter; the
 * lists are stored and returned as the same references, without copying.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * Process-wide holder of the weather feed, filled by WeatherParser.
 */
public class Weather {

	private static Weather instance;

	private int day;
	private List<DayPart> dayParts;
	private String body;
	private List<Forecast> forecasts;

	private Weather() {

	}

	public static Weather getInstance() {

		if(instance == null) {
			instance = new Weather();
		}

		return instance;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public List<DayPart> getDayParts() {
		return dayParts;
	}

	public void setDayParts(List<DayPart> dayParts) {
		this.dayParts = dayParts;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<Forecast> getForecasts() {
		return forecasts;
	}

	public void setForecasts(List<Forecast> forecasts) {
		this.forecasts = forecasts;
	}
}
