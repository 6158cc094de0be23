/*
 * Parses a slideshow feed whose slides come from the inherited jsonArray. The slides are wrapped
 * in a new Slideshow, which is stored in the target Slideshows under the id given at construction.
 */
package nl.dordator.android.nu.parser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Slideshow;
import nl.dordator.android.nu.domain.Slideshows;

import org.json.JSONException;

public class SlideshowParser extends JSONParser {
	
	protected int slideshowID;
	
	public SlideshowParser(URL feedUrl, Slideshows target, int slideshowID) {
		super(feedUrl, target);
		this.slideshowID = slideshowID;
	}
	
	public SlideshowParser(String feedContent, Slideshows target, int slideshowID) {
		super(feedContent, target);
		this.slideshowID = slideshowID;
	}
	
	@Override
	public void parse() throws IOException,
			JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
		super.parse();
		parseSlideshow();
	}
	
	/**
	 * Reads jsonArray, not jsonObject, so it relies on super.parse having filled that field. The
	 * new Slideshow is handed to putSlideshow under slideshowID.
	 */
	protected void parseSlideshow() throws JSONException {
		Slideshow slideshow = new Slideshow();
		slideshow.setSlides(SlidesParser.getSlides(jsonArray));
		((Slideshows)target).putSlideshow(slideshowID, slideshow);
	}

}
