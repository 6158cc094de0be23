/*
 * Plain value holder for one forecast day, filled through setters. day and order are ints that
 * start at 0; the other readings are kept as strings, with no parsing or units, and stay null
 * until set.
 */
package nl.dordator.android.nu.domain;

/**
 * One day of the long-term forecast. The day is an index into Calendar.shortDayNames.
 */
public class Forecast {

	private int day;
	private String type;
	private String sunPercentage;
	private String rainPercentage;
	private String rain;
	private String temperature;
	private String wind;
	/**
	 * order is set and read separately from day; nothing in this class sorts by it.
	 */
	private int order;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSunPercentage() {
		return sunPercentage;
	}

	public void setSunPercentage(String sunPercentage) {
		this.sunPercentage = sunPercentage;
	}

	public String getRainPercentage() {
		return rainPercentage;
	}

	public void setRainPercentage(String rainPercentage) {
		this.rainPercentage = rainPercentage;
	}

	public String getRain() {
		return rain;
	}

	public void setRain(String rain) {
		this.rain = rain;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
