/*
 * Turns JSON article records into Article objects using the BaseParser field readers. getArticles
 * looks up an array under a key the caller gives and calls getArticle for each element, passing
 * its index so each Article gets a 1-based position. Absent or malformed fields fall back to the
 * readers' defaults: null for text, links and dates, and -1 for numbers.
 */
package nl.dordator.android.nu.parser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.dordator.android.nu.domain.Article;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesParser extends BaseParser {

	private static final String ID = "id";
	private static final String URL = "url";
	private static final String TITLE = "title";
	private static final String CREATED = "created";
	private static final String UPDATED = "updated";
	private static final String EXCERPT = "excerpt";
	private static final String BODY = "body";
	private static final String REFERENCE_SECTION = "referenceSection";
	private static final String SLIDESHOW_ID = "slideshowId";
	private static final String IMAGE_URL_64 = "imageUrl64";
	private static final String IMAGE_URL_93 = "imageUrl93";
	private static final String IMAGE_URL_128 = "imageUrl128";
	private static final String IMAGE_URL_186 = "imageUrl186";
	private static final String VIDEO_URL = "videoUrl";

	/**
	 * Returns null, not an empty list, when the key is missing or holds something other than an
	 * array; a present but empty array gives an empty list. getJSONObject throws JSONException if
	 * any element is not an object, which aborts the whole list.
	 */
	public static List<Article> getArticles(JSONObject json, String key) throws JSONException {
		if (json.has(key)) {
			Object articleObject = json.get(key);
			if (articleObject instanceof JSONArray) {
				List<Article> articles = new ArrayList<Article>();
				JSONArray jsonArticles = (JSONArray) articleObject;

				for (int i = 0; i < jsonArticles.length(); i++) {
					JSONObject jsonArticle = jsonArticles.getJSONObject(i);
					Article article = getArticle(i, jsonArticle);

					if (article != null) {
						articles.add(article);
					}
				}

				return articles;
			}
		}
		return null;
	}

	public static Article getArticle(int position, JSONObject json) throws JSONException {
		Article article = new Article();
		// Position is the array index plus one, so element 0 becomes position 1.
		article.setPosition(position + 1);
		article.setId(getInteger(json, ID));
		article.setUrl(getLink(json, URL));
		article.setTitle(getString(json, TITLE));
		Date created = getDate(json, CREATED);
		article.setCreated(created);
		Date updated = getDate(json, UPDATED);
		article.setUpdated(updated);
		article.setExcerpt(getString(json, EXCERPT));
		article.setBody(getString(json, BODY));
		article.setReferenceSection(getString(json, REFERENCE_SECTION));
		// As with id, a missing or non-numeric slideshow id is stored as -1.
		article.setSlideshowID(getInteger(json, SLIDESHOW_ID));

		article.setImageUrl64(getLink(json, IMAGE_URL_64));
		article.setImageUrl93(getLink(json, IMAGE_URL_93));
		article.setImageUrl128(getLink(json, IMAGE_URL_128));
		article.setImageUrl186(getLink(json, IMAGE_URL_186));
		article.setVideoURL(getLink(json, VIDEO_URL));

		return article;
	}

}
