// Stand-in for the Google Maps add-on (maps.jar). Keeps the centre and zoom it is given and logs.
package com.google.android.maps;

import android.util.Log;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public int setZoom(int zoom) {
		this.zoom = zoom;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		Log.d("MapController", "centre " + center + " zoom " + zoom);
	}
}
