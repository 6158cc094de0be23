// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. No login and no
// network; the dialog completes at once with no post made, so the app runs.
package nl.dordator.android.nu.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	private final String appId;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Log.d("Facebook", "dialog " + action + " for app " + appId + ": " + parameters);
		// Runs onComplete at once, on the caller's thread; the SDK first shows a web dialog.
		listener.onComplete(new Bundle());
	}
}
