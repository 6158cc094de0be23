// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. Keeps the listeners
// it is given; nothing signs in or out, so they are never called.
package nl.dordator.android.nu.facebook;

import java.util.LinkedList;

public class SessionEvents {
	private static LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}
}
