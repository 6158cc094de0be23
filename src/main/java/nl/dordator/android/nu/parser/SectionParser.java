/*
 * Parses a section feed. After the inherited JSON parse, parseSection takes the first entry of the
 * sections array and pulls out its articles list. save then writes that list to the database for
 * the given section, first deleting what was stored there. parse has to run before save, because
 * mArticles stays null until then.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Article;
import nl.dordator.android.nu.storage.ArticleDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionParser extends JSONParser {
	
	private static final String ARTICLES = "articles";
	private static final String SECTIONS = "sections";
	
	private List<Article> mArticles;
	protected String section;
	
	public SectionParser(URL feedUrl, String section) {
		super(feedUrl, null);
		this.section = section;
	}
	
	public SectionParser(String feedContent, String section) {
		super(feedContent, null);
		this.section = section;
	}
	
	@Override
	public void parse() throws IOException,
			JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
		super.parse();
		parseSection();
	}
	
	public void save(ArticleDataHelper dbHelper, String section) {
		dbHelper.deleteArticles(section);
		// A section without an articles array is saved empty.
		if (mArticles != null) dbHelper.addArticles(mArticles, section);
	}
	
	protected void parseSection() throws JSONException {
		// getJSONArray throws JSONException if the sections key is missing, and getJSONObject(0)
		// throws on an empty array.
		JSONArray sectionsJsonArray = jsonObject.getJSONArray(SECTIONS);
		// only the first section is used
		JSONObject sectionJsonObject = sectionsJsonArray.getJSONObject(0);
		mArticles = ArticlesParser.getArticles(sectionJsonObject, ARTICLES);
	}

}
