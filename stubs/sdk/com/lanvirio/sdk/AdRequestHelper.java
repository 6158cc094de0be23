// Stand-in for the rest of the Mads ad SDK (com.lanvirio.sdk). Gives a fixed user agent of this SDK.
package com.lanvirio.sdk;

import android.os.Build;

public class AdRequestHelper {
	public String getUserAgent() {
		return "Mads-Android/1.0 (Linux; Android " + Build.VERSION.RELEASE + ")";
	}
}
