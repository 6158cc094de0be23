/*
 * Subclasses supply the two swipe actions. onDown accepts every touch so the detector carries on
 * to onFling. onFling then classifies the motion by distance, direction and speed.
 */
package nl.dordator.android.swipe;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mostly horizontal fling into swipeLeft (finger moves left) or swipeRight (finger moves
 * right).
 */
public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public abstract void swipeLeft();

	public abstract void swipeRight();

	/**
	 * The detector only reports a fling when the down event was accepted.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With no starting event there is no distance to measure, so the fling is left unhandled.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Example: a move from x=400 to x=100 at the same y gives dx=-300 and dy=0. That is mostly
		// horizontal and past 120 pixels, so with velocityX above 200 it calls swipeLeft.
		if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (dx < 0) {
				swipeLeft();
			} else {
				swipeRight();
			}
			return true;
		}
		return false;
	}
}
