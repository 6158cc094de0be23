// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. Parses Graph API
// answers with org.json and turns their error form into a FacebookError.
package nl.dordator.android.nu.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// A bare true or false answer throws JSONException here; the SDK handles both specially.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("message"), error.optString("type", null));
		}
		if (json.has("error_msg")) {
			throw new FacebookError(json.getString("error_msg"));
		}
		return json;
	}
}
