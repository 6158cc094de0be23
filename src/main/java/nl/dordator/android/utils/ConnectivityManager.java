/*
 * Reports whether the device has an active network that is connected or still connecting; when the
 * platform reports no active network, which it does as null, the answer is false.
 */
package nl.dordator.android.utils;

import android.content.Context;
import android.net.NetworkInfo;

public class ConnectivityManager {
	public static boolean hasNetworkConnection(Context context) {
		android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean result = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        	result = true;
        
		return result;
    }
}
