/*
 * Plain value holder for one part of a day's weather. All three fields are kept as strings, with
 * no parsing or units, and stay null until their setters run.
 */
package nl.dordator.android.nu.domain;

/**
 * One part of today: morning, noon, evening or night.
 */
public class DayPart {

	private String type;
	private String temperature;
	private String windDirection;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}
}
