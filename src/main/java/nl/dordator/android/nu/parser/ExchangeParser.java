/*
 * Maps a JSON array of exchanges into Exchange objects, each holding its nested list of Quote
 * objects. Both levels read the same name, last, change and change_percentage keys through the
 * BaseParser readers, and an exchange also carries a time and its quotes array. Elements keep
 * their feed order at both levels.
 */
package nl.dordator.android.nu.parser;

import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.domain.Exchange;
import nl.dordator.android.nu.domain.Quote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeParser extends BaseParser {

	private static final String NAME = "name";
	private static final String TIME = "time";
	private static final String LAST = "last";
	private static final String CHANGE = "change";
	private static final String CHANGE_PERCENTAGE = "change_percentage";
	private static final String QUOTES = "quotes";

	public static List<Exchange> getExchanges(JSONArray json) throws JSONException {
		List<Exchange> exchanges = new ArrayList<Exchange>();

		for (int i = 0; i < json.length(); i++) {
			JSONObject exchangeJSON = json.getJSONObject(i);
			Exchange exchange = getExchange(exchangeJSON);
			exchanges.add(exchange);
		}

		return exchanges;
	}

	/**
	 * Name, time and last are kept as text, so a numeric last value in the JSON gives null; the
	 * change values are doubles that default to 0.
	 */
	private static Exchange getExchange(JSONObject json) throws JSONException {
		Exchange exchange = new Exchange();
		exchange.setName(getString(json, NAME));
		exchange.setTime(getString(json, TIME));
		exchange.setLast(getString(json, LAST));
		exchange.setChange(getDouble(json, CHANGE));
		exchange.setChangePercentage(getDouble(json, CHANGE_PERCENTAGE));
		exchange.setQuotes(getQuotes(json, QUOTES));

		return exchange;
	}
	
	/**
	 * Returns null when the key is missing or does not hold an array, and getExchange passes that
	 * null on to setQuotes unchanged; an empty array gives an empty list.
	 */
	public static List<Quote> getQuotes(JSONObject json, String key) throws JSONException {
		if (json.has(key)) {
			Object object = json.get(key);
			if (object instanceof JSONArray) {
				JSONArray jsonQuotes = (JSONArray) object;
				List<Quote> quotes = new ArrayList<Quote>();
				for (int i = 0; i < jsonQuotes.length(); i++) {
					JSONObject jsonQuote = jsonQuotes.getJSONObject(i);
					Quote quote = getQuote(jsonQuote);
					quotes.add(quote);
				}
				return quotes;
			}
		}
		return null;
	}

	private static Quote getQuote(JSONObject json) throws JSONException {
		Quote quote = new Quote();
		quote.setName(getString(json, NAME));
		quote.setLast(getString(json, LAST));
		quote.setChange(getDouble(json, CHANGE));
		quote.setChangePercentage(getDouble(json, CHANGE_PERCENTAGE));
		return quote;
	}

}
