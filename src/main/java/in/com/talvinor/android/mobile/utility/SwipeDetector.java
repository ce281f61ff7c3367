package in.com.talvinor.android.mobile.utility;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

	static final String logTag = "ActivitySwipeDetector";
	private OnSwipeListener activity;
	static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;

	/**
	 * Constructor of the class.
	 */
	public SwipeDetector( final OnSwipeListener activity ) {

		this.activity = activity;
	}

	@Override
	public boolean onTouch( final View v, final MotionEvent event ) {

		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			// Consuming the down event makes sure the up event of the same gesture is delivered
			// here.
			return true;
		}
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();

			// deltaX is down minus up, so a negative value means the finger moved right. Example:
			// down 300 and up 450 give -150, a left-to-right swipe.
			final float deltaX = downX - upX;
			final float deltaY = downY - upY;

			// swipe horizontal?
			if ( Math.abs( deltaX ) > MIN_DISTANCE ) {
				// left or right
				if ( deltaX < 0 ) {
					this.activity.onLeftToRightSwipe();
					return true;
				}
				if ( deltaX > 0 ) {
					this.activity.onRightToLeftSwipe();
					return true;
				}
				return true;
			}
			// swipe vertical?
			if ( Math.abs( deltaY ) > MIN_DISTANCE ) {
				// top or down
				if ( deltaY < 0 ) {
					this.activity.onTopToBottomSwipe();
					return true;
				}
				if ( deltaY > 0 ) {
					this.activity.onBottomToTopSwipe();
					return true;
				}
			}
			// A travel of 100 px or less either way is not consumed, so taps pass on.
			return false;
		}
		}
		return false;
	}

	/**
	 * The RootActivity which implements the interface {@link OnSwipeListener} must override these methods.
	 */
	public interface OnSwipeListener {

		void onRightToLeftSwipe();

		void onLeftToRightSwipe();

		void onTopToBottomSwipe();

		void onBottomToTopSwipe();
	}
}
