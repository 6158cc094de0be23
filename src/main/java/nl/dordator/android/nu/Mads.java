/*
 * Fetches an ad as plain text by form-posting a section and a position to the ad server through
 * MadsHttpClient, then wraps the text in a TextView. getInstance hands out one shared Mads,
 * created lazily under the class lock. getAd keeps no state of its own between calls. A non-200
 * status, a missing body, a read failure or a blank body all yield a plain empty View, so callers
 * can always add the result to a layout.
 */
package nl.dordator.android.nu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvirio.sdk.MadsHttpClient;
import com.lanvirio.sdk.MadsHttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the ad server for a banner for a section and a position. Runs on a background thread;
 * the returned view is never null, an empty one when no ad comes.
 */
public class Mads {

	private static Mads instance;

	public static synchronized Mads getInstance() {
		if (instance == null) instance = new Mads();
		return instance;
	}

	public View getAd(String section, int position, Context context) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// A null section is sent as an empty value instead of being passed on as null.
		nvps.add(new BasicNameValuePair("section", section == null ? "" : section));
		nvps.add(new BasicNameValuePair("position", String.valueOf(position)));

		MadsHttpResponse response = new MadsHttpClient().doFormPostToUrl(MadsHttpClient.BASE_HOST, MadsHttpClient.BASE_REQUESTPATH, nvps);
		String ad = "";
		// Only a 200 answer that has a body is read; any other answer leaves ad empty.
		if (response.getStatus() == 200 && response.getResponseAsStream() != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getResponseAsStream(), "UTF-8"));
				StringBuilder text = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) text.append(line);
				reader.close();
				ad = text.toString().trim();
			} catch (IOException e) {
				// ad is assigned only after the whole body is read, so a failed read leaves it
				// empty and the empty view is returned.
				Log.w("Mads", e.getMessage());
			}
		}
		// A body of only whitespace was trimmed to length 0 above and also ends here.
		if (ad.length() == 0) return new View(context);

		TextView view = new TextView(context);
		view.setText(ad);
		return view;
	}
}
