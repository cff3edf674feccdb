/*
 * Turns raw touch events on a view into four-direction swipe callbacks. onTouch feeds every event
 * to a GestureDetector, whose inner listener classifies each fling and calls one of the empty
 * onSwipe hooks that subclasses override. A fling counts only when its dominant axis moves more
 * than 100 pixels and its speed on that axis is above 100.
 */
package com.elratro.idemat.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Returns the detector's result, which is true for a down event because onDown returns true.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Hooks do nothing by default; subclasses override the directions they need.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Claiming the down event keeps the rest of the gesture coming to this listener, which
         * onFling needs.
         */
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        public boolean onFling(MotionEvent downMotionEvent, MotionEvent moveMotionEvent, float velocityX, float velocityY) {
            boolean flag = false;
            try {
                float ydiff = moveMotionEvent.getY() - downMotionEvent.getY();
                float xdiff = moveMotionEvent.getX() - downMotionEvent.getX();
                // The larger displacement picks the axis, and equal magnitudes go to the vertical
                // branch. Example: xdiff -150, ydiff 40, velocityX -800 gives onSwipeLeft.
                if (Math.abs(xdiff) > Math.abs(ydiff)) {
                    if (Math.abs(xdiff) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (xdiff > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        flag = true;
                    }
                } else if (Math.abs(ydiff) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    // Screen y grows downward, so a positive ydiff is a swipe toward the bottom.
                    if (ydiff > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    flag = true;
                }
            } catch (Exception exception) {
                // Any exception, including one thrown from a hook before flag is set, is printed
                // and the fling is reported as unhandled.
                exception.printStackTrace();
            }
            return flag;
        }
    }

}
