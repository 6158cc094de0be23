/*
 * Passes each touch first to the WebView's own handling, then to a GestureDetector supplied
 * through setGestureDetector, whose result decides whether the event counts as consumed.
 */
package nl.dordator.android.nu.activity;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class FlingWebView extends WebView
{
	private GestureDetector mGestureDetector;
	
	Context context;
	
	public FlingWebView(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setGestureDetector(final GestureDetector aGestureDetector)
	{
		mGestureDetector = aGestureDetector;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent aEvent)
	{
		super.onTouchEvent(aEvent);
		return mGestureDetector.onTouchEvent(aEvent);
	}
}
