/*
 * Maps a JSON array of comic objects to a list of Comic, one per element in feed order, reading a
 * timestamp from "date" and a link from "url".
 */
package nl.dordator.android.nu.parser;

import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.domain.Comic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicParser extends BaseParser {

	private static final String URL = "url";
	private static final String DATE = "date";

	public static List<Comic> getComics(JSONArray json) throws JSONException {
		List<Comic> comics = new ArrayList<Comic>();

		for (int i = 0; i < json.length(); i++) {
			JSONObject comicJSON = json.getJSONObject(i);
			Comic comic = getComic(comicJSON);
			comics.add(comic);
		}

		return comics;
	}

	/**
	 * A missing or unparsable date gives timestamp 0, and a missing url gives null.
	 */
	private static Comic getComic(JSONObject json) throws JSONException {
		Comic comic = new Comic();
		comic.setTimestamp(getLong(json, DATE));
		comic.setUrl(getString(json, URL));
		return comic;
	}

}
