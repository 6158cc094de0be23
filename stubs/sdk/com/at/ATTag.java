// Stand-in for the AT Internet (XiTi) tag SDK, old V1 API. Keeps what it is given and logs.
package com.at;

import android.content.Context;
import android.util.Log;

public class ATTag {
	static final String TAG = "ATTag";
	static boolean debug;
	private final String logServer;
	private final String siteId;

	private ATTag(String logServer, String siteId) {
		this.logServer = logServer;
		this.siteId = siteId;
	}

	public static ATTag init(Context context, String logServer, String siteId, String identifier) {
		Log.d(TAG, "init " + logServer + " site " + siteId);
		return new ATTag(logServer, siteId);
	}

	public void setModeDebug(boolean debug) {
		ATTag.debug = debug;
		Log.d(TAG, "setModeDebug " + debug + " (" + logServer + ", site " + siteId + ")");
	}
}
