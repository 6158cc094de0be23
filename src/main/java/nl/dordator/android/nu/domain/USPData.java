/*
 * Plain holder for the front page's summary values: temperature, weather type and traffic as text,
 * the stock exchange's last value as text with a flag for whether it is up, and a count of live
 * matches. It holds no logic; each field has a matching getter and setter.
 */
package nl.dordator.android.nu.domain;

public class USPData {

	private String temperature;
	private String weatherType;
	private String traffic;
	private String stockExchangeLastValue;
	/**
	 * The setter for this flag is named setStockExchangeUp, without the field's "is" prefix.
	 */
	private boolean isStockExchangeUp;
	private int liveMatches;
	
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getWeatherType() {
		return weatherType;
	}
	public void setWeatherType(String weatherType) {
		this.weatherType = weatherType;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getStockExchangeLastValue() {
		return stockExchangeLastValue;
	}
	public void setStockExchangeLastValue(String stockExchangeLastValue) {
		this.stockExchangeLastValue = stockExchangeLastValue;
	}
	public boolean isStockExchangeUp() {
		return isStockExchangeUp;
	}
	public void setStockExchangeUp(boolean isStockExchangeUp) {
		this.isStockExchangeUp = isStockExchangeUp;
	}
	public int getLiveMatches() {
		return liveMatches;
	}
	public void setLiveMatches(int liveMatches) {
		this.liveMatches = liveMatches;
	}
}
