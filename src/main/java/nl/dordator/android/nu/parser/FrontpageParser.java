/*
 * Parses the front-page JSON object and stores its articles through an ArticleDataHelper. parse
 * first lets JSONParser load the feed, then passes the "usps" object to USPDataParser and stores
 * the result on the Frontpage singleton, then saves each section's articles. setDbHelper must be
 * called before parse, because parseSections uses the helper without checking it.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Article;
import nl.dordator.android.nu.domain.Frontpage;
import nl.dordator.android.nu.storage.ArticleDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontpageParser extends JSONParser {
	
	private static final String SECTIONS = "sections";
	private static final String ARTICLES = "articles";
	private static final String USPS = "usps";

	private ArticleDataHelper mDbHelper;

	public FrontpageParser(String feedContent, Frontpage target) {
		super(feedContent, target);
	}

	public FrontpageParser(URL feedUrl, Frontpage target) {
		super(feedUrl, target);
	}
	
	public void setDbHelper(ArticleDataHelper dbHelper) {
		mDbHelper = dbHelper;
	}

	@Override
	public void parse() throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
		super.parse();
		
		// The result goes to Frontpage.getInstance(), not to the target given to the constructor.
		Frontpage.getInstance().setUspData(USPDataParser.getUSPData(jsonObject.getJSONObject(USPS)));
		parseSections();
	}

	
	protected void parseSections() throws JSONException {
		JSONArray sectionsJSONArray = jsonObject.getJSONArray(SECTIONS);
		// All sections are written between one beginTransaction and endTransaction pair. The
		// transaction also ends when a section fails, keeping the sections saved before it.
		mDbHelper.beginTransaction();
		try {
			for (int i = 0; i < sectionsJSONArray.length(); i++) {
				JSONObject sectionJSONObject = sectionsJSONArray.getJSONObject(i);
				List<Article> articles = new ArrayList<Article>();
				// A section without an articles array is saved empty.
				List<Article> sectionArticles = ArticlesParser.getArticles(sectionJSONObject, ARTICLES);
				if (sectionArticles != null) articles.addAll(sectionArticles);
				// Sections are named by position: indexes 0 to 4 get fixed names, and index 5 and
				// beyond all fall back to "Voorpagina".
				String section = "Voorpagina";
				switch (i) {
				case 0:
					section = "Algemeen";
					break;
				case 1:
					section = "Economie";
					break;
				case 2:
					section = "Sport";
					break;
				case 3:
					section = "Tech";
					break;
				case 4:
					section = "Overig";
					break;
				default:
					break;
				}
					
				save(articles, section);
			}
		} finally {
			mDbHelper.endTransaction();
		}
	}
	
	/**
	 * Replaces the stored articles of one section by deleting its old rows first and then
	 * inserting each article, so an empty list clears the section.
	 */
	private void save(List<Article> articles, String section) {
		mDbHelper.deleteArticles(section);
		for (Article article : articles) {
			mDbHelper.insert(article, section);
		}
	}

}
