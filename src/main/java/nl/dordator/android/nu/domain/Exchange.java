/*
 * An index that is itself a Quote, inheriting its name, last value and changes, plus an update
 * time and the list of its member quotes, null until set.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * One index (AEX, AMX, ...): a quote of its own, with the time of its last update and its quotes.
 */
public class Exchange extends Quote {

	private String time;
	private List<Quote> quotes;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Quote> getQuotes() {
		return quotes;
	}

	public void setQuotes(List<Quote> quotes) {
		this.quotes = quotes;
	}
}
