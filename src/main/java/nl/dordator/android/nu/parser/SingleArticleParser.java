/*
 * Turns a single-article feed, fetched from a URL or given as text, into one Article built from
 * the root JSON object. getArticle calls parse itself, so a caller that also calls parse parses
 * the feed twice.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Article;

import org.json.JSONException;

public class SingleArticleParser extends JSONParser {
	
	public SingleArticleParser(URL feedUrl, Article target) {
		super(feedUrl, target);
	}
	
	public SingleArticleParser(String feedContent, Article target) {
		super(feedContent, target);
	}
	
	@Override
	public void parse() throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
		super.parse();
	}
	
	public Article getArticle() throws JSONException, IOException, URISyntaxException, ServiceTemporarilyUnavailable {
		parse();
		return ArticlesParser.getArticle(-1, jsonObject);
	}

}
