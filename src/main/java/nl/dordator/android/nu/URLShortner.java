/*
 * Shortens a url by calling a web service with the long url as a query parameter and reading the
 * first line of its answer. getShortUrl makes a blocking network call and may show a Toast, both
 * on the thread that calls it.
 */
package nl.dordator.android.nu;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Turns a long url into a short one with a url shortening service. When the service fails the
 * user is told and the long url is kept.
 */
public class URLShortner {

	private static final String SERVICE_URL = "http://short.url.example/api?url=";

	private final Context mContext;

	public URLShortner(Context context) {
		mContext = context;
	}

	public String getShortUrl(String url) {
		try {
			// The long url is percent-encoded as UTF-8 so its own ? and & characters don't split
			// the service's query.
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + URLEncoder.encode(url, "UTF-8")).openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String shortUrl = reader.readLine();
				reader.close();
				// Only a non-blank first line counts; a blank answer, a code other than 200 or an
				// IOException all end at the toast below and return the long url unchanged.
				if (shortUrl != null && shortUrl.trim().length() > 0) return shortUrl.trim();
			}
		} catch (IOException e) {
			// falls through to the long url
		}
		Toast.makeText(mContext, R.string.urlshortner_unable_to_short, Toast.LENGTH_SHORT).show();
		return url;
	}
}
