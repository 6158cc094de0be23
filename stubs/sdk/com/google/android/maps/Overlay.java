// Stand-in for the Google Maps add-on (maps.jar). A marker type for what a MapView keeps; draws nothing.
package com.google.android.maps;

public class Overlay {
}
