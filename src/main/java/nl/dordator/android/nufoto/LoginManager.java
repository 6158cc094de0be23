/*
 * Stores, checks and removes one username and password pair in private shared preferences.
 * storeLogin writes both keys, clearLogin removes both, and doLogin reports whether both are
 * currently present. The three methods share no state except the preferences file, so any order of
 * calls is allowed.
 */
package nl.dordator.android.nufoto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the photo service credentials in the "login-prefs" preferences, where NUFotoHelper reads
 * them for the upload.
 */
public class LoginManager {

	private static final String PREFS_NAME = "login-prefs";
	private static final String PREFS_USERNAME = "username";
	private static final String PREFS_PASSWORD = "password";

	/**
	 * True when both a username and a password are stored.
	 */
	public static boolean doLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Null is the default for a missing key, so a file holding only one of the two keys counts
		// as no login.
		return settings.getString(PREFS_USERNAME, null) != null
				&& settings.getString(PREFS_PASSWORD, null) != null;
	}

	public static void storeLogin(Context context, String username, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_USERNAME, username);
		editor.putString(PREFS_PASSWORD, password);
		// commit writes synchronously before returning, unlike apply; its boolean result is not
		// checked.
		editor.commit();
	}

	/**
	 * After this runs, doLogin returns false until storeLogin is called again.
	 */
	public static void clearLogin(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(PREFS_USERNAME);
		editor.remove(PREFS_PASSWORD);
		editor.commit();
	}
}
