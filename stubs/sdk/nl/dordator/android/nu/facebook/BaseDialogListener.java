// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. The failure
// callbacks only log; subclasses implement onComplete.
package nl.dordator.android.nu.facebook;

import android.util.Log;

public abstract class BaseDialogListener implements Facebook.DialogListener {
	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e) {
		Log.e(TAG, e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e(TAG, e.getMessage());
	}

	public void onCancel() {
	}
}
