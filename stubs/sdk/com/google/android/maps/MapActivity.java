// Stand-in for the Google Maps add-on (maps.jar). An ordinary Activity, so the app runs without the add-on.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
