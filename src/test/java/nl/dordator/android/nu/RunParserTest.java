/*
 * Runs RunParser's main against a served staging stock exchange feed and checks its console
 * output. The output has one summary line per index, the number of quotes, then one line starting
 * with ### for each quote.
 */
package nl.dordator.android.nu;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RunParserTest extends AppTestSupport {

	@Test
	public void printsTheStagingStockExchangeFeed() throws Exception {
		serve("api-staging.example/iphone-v500/stock-exchange", "[{\"name\":\"AEX\",\"time\":\"17:35\",\"last\":\"352,41\",\"change\":-2.15,"
				+ "\"change_percentage\":-0.61,\"quotes\":[{\"name\":\"Tulp Telecom\",\"last\":\"10,45\",\"change\":0.12,\"change_percentage\":1.16}]}]");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			RunParser.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String printed = out.toString("UTF-8");
		// Decimal changes are printed as parsed numbers, while last prices keep their comma text
		// as served.
		assertTrue(printed, printed.contains("Name: AEX Time: 17:35 Last: 352,41 Change: -2.15 Percentage: -0.61\nNumber of quotes: 1\n"
				+ "### Name: Tulp Telecom Last: 10,45 Change: 0.12 Percentage: 1.16\n"));
	}
}
