// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. The failure
// callbacks only log; subclasses implement onComplete.
package nl.dordator.android.nu.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, e.getMessage());
	}

	public void onIOException(IOException e, Object state) {
		Log.e(TAG, e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, e.getMessage());
	}
}
