/*
 * Exercises ArticleDataHelper with sections parsed from small feeds built by section(first,
 * count), whose articles are titled Artikel first onward. Section parsers save through the helper
 * under a section name, while the frontpage parser writes through the helper it is given while it
 * parses. Each test then reads back through the same helper or a new one on the same database.
 * titles flattens a list into one string so order and count are checked in a single assertion.
 */
package nl.dordator.android.nu.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.List;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.domain.Article;
import nl.dordator.android.nu.parser.FrontpageParser;
import nl.dordator.android.nu.parser.SectionParser;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ArticleDataHelperTest extends AppTestSupport {

	private static String titles(List<Article> articles) {
		StringBuilder titles = new StringBuilder();
		for (Article article : articles) titles.append(article.getTitle()).append(';');
		return titles.toString();
	}

	@Test
	public void aSaveReplacesOnlyItsOwnSection() throws Exception {
		ArticleDataHelper helper = new ArticleDataHelper(RuntimeEnvironment.getApplication());
		SectionParser sport = new SectionParser("{\"sections\":[" + section(1, 3) + "]}", "Sport");
		sport.parse();
		sport.save(helper, "Sport");
		SectionParser tech = new SectionParser("{\"sections\":[" + section(10, 1) + "]}", "Tech");
		tech.parse();
		tech.save(helper, "Tech");
		SectionParser newSport = new SectionParser("{\"sections\":[" + section(20, 2) + "]}", "Sport");
		newSport.parse();
		newSport.save(helper, "Sport");

		// The second Sport save left only its own two articles and did not touch Tech's one.
		assertEquals("Artikel 20;Artikel 21;", titles(helper.getArticles("Sport")));
		assertEquals("Artikel 10;", titles(helper.getArticles("Tech")));
		assertEquals(0, helper.getArticles("Overig").size());
		// The same article is found under another section when its own holds nothing.
		assertEquals("Artikel 10", helper.getArticle(10, "Favorieten").getTitle());
	}

	@Test
	public void theFrontpageTransactionKeepsItsWritesAndAClosedHelperIsNotActive() throws Exception {
		ArticleDataHelper helper = new ArticleDataHelper(RuntimeEnvironment.getApplication());
		// The usps object is given with empty weather and stock exchange entries; the two sections
		// end up under Algemeen and Economie.
		FrontpageParser parser = new FrontpageParser("{\"usps\":{\"weather\":{},\"stockexchange\":{}},\"sections\":[" + section(1, 2) + "," + section(5, 1) + "]}", null);
		parser.setDbHelper(helper);
		parser.parse();
		// Closing ends the helper, yet the rows must still be readable through a new helper.
		helper.close();
		assertFalse(helper.isActive());

		ArticleDataHelper reopened = new ArticleDataHelper(RuntimeEnvironment.getApplication());
		assertEquals("Artikel 1;Artikel 2;", titles(reopened.getArticles("Algemeen")));
		Article article = reopened.getArticle(5, "Economie");
		assertEquals("<p>Tekst 5</p>", article.getBody());
		// Body and update time are the ones section(5, 1) gives its article, read back unchanged.
		assertEquals(1290003600000L, article.getUpdated().getTime());
	}

	@Test
	public void aFrontpageSectionThatFailsEndsTheTransactionKeepingTheSectionsBefore() throws Exception {
		ArticleDataHelper helper = new ArticleDataHelper(RuntimeEnvironment.getApplication());
		// The second section has no articles array, the third is not an object.
		FrontpageParser parser = new FrontpageParser("{\"usps\":{\"weather\":{},\"stockexchange\":{}},\"sections\":[" + section(1, 2) + ",{},null]}", null);
		parser.setDbHelper(helper);
		// Parsing must throw a JSONException on the bad sections.
		try {
			parser.parse();
			fail("a section that is not an object parses");
		} catch (JSONException expected) {
		}

		// A new helper still sees the first section's two articles, so the writes made before the
		// failure were kept.
		ArticleDataHelper other = new ArticleDataHelper(RuntimeEnvironment.getApplication());
		assertEquals("Artikel 1;Artikel 2;", titles(other.getArticles("Algemeen")));
	}
}
