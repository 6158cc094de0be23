/*
 * JSONParser subclass that fills a FCKnudde target with the comics listed in its feed.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.FCKnudde;

import org.json.JSONException;

public class FCKnuddeParser extends JSONParser {
	
	public FCKnuddeParser(String feedContent, FCKnudde target) {
		super(feedContent, target);
	}

	public FCKnuddeParser(URL feedUrl, FCKnudde target) {
		super(feedUrl, target);
	}

	@Override
	public void parse() throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
		// After super.parse the comics come from jsonArray, which is set only when the feed's top
		// level is an array rather than an object.
		super.parse();
		
		((FCKnudde) target).setComics(ComicParser.getComics(jsonArray));
	}

}
