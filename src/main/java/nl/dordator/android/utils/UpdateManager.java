package nl.dordator.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import nl.dordator.android.nu.R;

/**
 * Update checks per service. Only UPDATE_SERVICE_DORDATOR makes a network request; any other
 * value reports no update.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";

	// Different update services
	public static final int UPDATE_SERVICE_DORDATOR	= 1;
	public static final int UPDATE_SERVICE_APPCENTER	= 2;

	public static boolean hasUpdate(Context context, int updateService) throws MarketUpdateException {
		if (updateService == UPDATE_SERVICE_DORDATOR)
			return dordatorUpdateService(context);
		else if (updateService == UPDATE_SERVICE_APPCENTER)
			return appcenterUpdateService(context);
		else
			return false;
	}
	
	
	private static boolean dordatorUpdateService(Context context) throws MarketUpdateException {
		int latestVersionCode;
		boolean updateAvailable = false;
		PackageInfo packageInfo;
		try {
			// Get the current version code
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Log.i(TAG, "Current version code: " + packageInfo.versionCode);
			
			URL url;
	        // The first line of the response is either a version code or a URL to update from.
	        url = new URL(context.getString(R.string.url_update_manager_api));
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
	        String value;
	        try {
	        	value = bufferedReader.readLine();
	        } finally {
	        	bufferedReader.close();
	        }

	        // A URL answer means this build must be replaced; it reaches the caller as an
	        // exception instead of a result. An empty answer (null) fails to parse below.
	        if (value != null && (value.contains("http://") || value.contains("https://")))
	        	throw new MarketUpdateException(value);

	        latestVersionCode = Integer.parseInt(value);
	        // A version code of 1337 never reports an update.
	        if (packageInfo.versionCode != 1337 && packageInfo.versionCode < latestVersionCode) {
				Log.i(TAG, "Update available for " + context.getPackageName());
		        updateAvailable = true;
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Lookup, URL, parse and network failures are only logged, so they end here as false.
		return updateAvailable;
	}
	
	private static boolean appcenterUpdateService(Context context) {
		return false;
	}
}
