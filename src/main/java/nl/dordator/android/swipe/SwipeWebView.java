/*
 * Passes each touch to the WebView first, so scrolling and links keep working, then returns what a
 * gesture detector reports; setGestureDetector must be called before the first touch arrives.
 */
package nl.dordator.android.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SwipeWebView extends WebView {
	private GestureDetector mGestureDetector;
	
	public SwipeWebView(Context context) {
		super(context);
	}

	public void setGestureDetector (GestureDetector gesturedetector) {
		mGestureDetector = gesturedetector;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}
}
