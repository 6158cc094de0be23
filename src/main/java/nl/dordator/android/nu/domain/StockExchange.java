/*
 * Lazily created singleton holding the list of exchanges; getExchanges returns the stored list
 * itself, null until setExchanges, so every caller sees the same reference.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * Process-wide holder of the stock exchange feed, filled by StockExchangeParser. The exchanges
 * keep the feed order.
 */
public class StockExchange {

	private static StockExchange instance;

	private List<Exchange> exchanges;

	private StockExchange() {

	}

	public static StockExchange getInstance() {

		if(instance == null) {
			instance = new StockExchange();
		}

		return instance;
	}

	public List<Exchange> getExchanges() {
		return exchanges;
	}

	public void setExchanges(List<Exchange> exchanges) {
		this.exchanges = exchanges;
	}
}
