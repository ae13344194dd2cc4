/*
 * Passes every touch to a GestureDetector and acts only in its fling callback, which picks the
 * main axis and then the direction. Subclasses override the four hooks they need.
 */
package x1;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches a view's touches for flings without taking them from it (taps and scrolling still
 * reach the view). A horizontal fling calls onSwipeLeft or onSwipeRight, a vertical one
 * onSwipeTop or onSwipeBottom; each does nothing unless overridden.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Raw pixels and pixels per second, not scaled by screen density. A fling must move at least
     * 100 along its main axis, at least that fast.
     */
    private static final int DISTANCE = 100;
    private static final int VELOCITY = 100;
    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The detector can give a null start event when it did not see the down event;
                // without it, no distance can be measured.
                if (start == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // The larger absolute change picks the axis, and a tie goes vertical. For example,
                // dx −350 and dy 0 is horizontal, and the sign makes it left.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < DISTANCE || Math.abs(velocityX) < VELOCITY) {
                        return false;
                    }
                    // Screen x grows to the right, so a positive dx means the finger moved right.
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < DISTANCE || Math.abs(velocityY) < VELOCITY) {
                        return false;
                    }
                    // Screen y grows downward, so a positive dy means a downward fling.
                    if (dy > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        // The event is always left unconsumed, whatever the detector made of it.
        return false;
    }

    /** Finger moved right: the previous item. */
    public void onSwipeRight() {
    }

    /** Finger moved left: the next item. */
    public void onSwipeLeft() {
    }

    /**
     * Called for an upward fling, where dy is negative.
     */
    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
