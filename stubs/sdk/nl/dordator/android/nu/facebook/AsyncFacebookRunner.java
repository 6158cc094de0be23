// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. No network;
// every request answers, on a background thread, the Graph API's error for a user who is not signed in.
package nl.dordator.android.nu.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private static final String NOT_SIGNED_IN = "{\"error\":{\"type\":\"OAuthException\",\"message\":"
			+ "\"An active access token must be used to query information about the current user.\"}}";

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * graphPath is ignored and the Facebook object is never asked; the SDK fetches the path on its
	 * thread and reports exceptions.
	 */
	public void request(String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(NOT_SIGNED_IN, null);
			}
		}.start();
	}
}
