package nl.dordator.android.nu.parser;

import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.domain.Slide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Slides Parser
 * 
 */
public class SlidesParser extends BaseParser {
	
	private static final String CREATED = "created";
	private static final String IMAGE_URL_960 = "imageUrl960";
	private static final String IMAGE_URL_480 = "imageUrl480";
	private static final String COPYRIGHT = "copyright";
	private static final String TITLE = "title";
	
	/**
	 * Keeps the array order. An empty array gives an empty list, and getJSONObject throws if an
	 * element is not an object.
	 */
	public static List<Slide> getSlides(JSONArray jsonArray) throws JSONException {
		List<Slide> slides = new ArrayList<Slide>();
		for(int i=0; i<jsonArray.length(); i++) {
			JSONObject slideJsonObject = jsonArray.getJSONObject(i);
			slides.add(getSlide(slideJsonObject));
		}
		
		return slides;
	}

	/**
	 * Reads every key without a has() check, unlike the optional-field parsers nearby.
	 */
	public static Slide getSlide(JSONObject jsonObject) throws JSONException {
		Slide slide = new Slide();
		slide.setTitle(getString(jsonObject, TITLE));
		slide.setCopyright(getString(jsonObject, COPYRIGHT));
		slide.setCreated(getDate(jsonObject, CREATED));
		slide.setImageUrl480(getString(jsonObject, IMAGE_URL_480));
		slide.setImageUrl960(getString(jsonObject, IMAGE_URL_960));
		return slide;
	}
	

}
