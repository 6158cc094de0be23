/*
 * Checks the app's parsers against the stub server. A section request is answered from the file
 * named by its host and path, where the test stores the file under index plus the query. An empty
 * file named 503 under a host makes requests to that host fail.
 */
package nl.dordator.android.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;

import nl.dordator.android.nu.domain.StockExchange;
import nl.dordator.android.nu.parser.SectionParser;
import nl.dordator.android.nu.parser.StockExchangeParser;
import nl.dordator.android.nu.storage.ArticleDataHelper;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed server as the app's parsers see it. */
public class FeedTest extends AppTestSupport {

	@Test
	public void aSectionIsReadFromItsPathAndQuery() throws Exception {
		// The parser asks for .../android-v310/?section=Top+10, and the test expects that request
		// to be answered from this index?section=Top+10 file.
		serve("app.news.example/android-v310/index?section=Top+10", "{\"sections\":[" + section(1, 2) + "]}");
		SectionParser parser = new SectionParser(new URL("http://app.news.example/android-v310/?section=Top+10"), "Top 10");
		parser.parse();
		ArticleDataHelper helper = new ArticleDataHelper(RuntimeEnvironment.getApplication());
		parser.save(helper, "Top 10");
		// get(1) is the second article of section(1, 2), whose id and title number are 2.
		assertEquals("Artikel 2", helper.getArticles("Top 10").get(1).getTitle());
	}

	@Test
	public void aMissingFeedFailsToParseAndAnUnavailableHostSaysSo() throws Exception {
		try {
			// Nothing is served for this section, so the parser gets no JSON and throws
			// JSONException.
			new SectionParser(new URL("http://app.news.example/android-v310/?section=Onbekend"), "Onbekend").parse();
			fail("a missing feed parses");
		} catch (JSONException expected) {
		}
		serve("app.news.example/android-v310/stock-exchange", "[]");
		// This empty file makes the host answer with status 503, which the parser must report as
		// ServiceTemporarilyUnavailable even though the feed file exists.
		new File(data, "app.news.example/503").createNewFile();
		try {
			new StockExchangeParser(new URL("http://app.news.example/android-v310/stock-exchange"), StockExchange.getInstance()).parse();
			fail("a 503 is not reported");
		} catch (ServiceTemporarilyUnavailable expected) {
		}
	}
}
