/*
 * Parses a stock exchange feed. It runs the inherited parse, then gives the resulting jsonArray to
 * ExchangeParser and sets the returned exchanges on the target StockExchange, the type both
 * constructors require.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.StockExchange;

import org.json.JSONException;

public class StockExchangeParser extends JSONParser {

	public StockExchangeParser(URL feedUrl, StockExchange target) {
		super(feedUrl, target);
	}

	public StockExchangeParser(String feedContent, StockExchange target) {
		super(feedContent, target);
	}

	@Override
	public void parse() throws IOException, JSONException, URISyntaxException,
			ServiceTemporarilyUnavailable {
		super.parse();
		((StockExchange)target).setExchanges(ExchangeParser.getExchanges(jsonArray));
	}
}
