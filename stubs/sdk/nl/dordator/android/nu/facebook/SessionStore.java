// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. Nothing is stored,
// so there is never a session to restore.
package nl.dordator.android.nu.facebook;

import android.content.Context;

public class SessionStore {
	public static boolean restore(Facebook session, Context context) {
		return false;
	}
}
