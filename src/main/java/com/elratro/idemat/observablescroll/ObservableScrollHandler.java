package com.elratro.idemat.observablescroll;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the placeholder view scrolled out of sight. When scrolling stops with it partly visible
 * after a touch release, it waits 300 ms and then smooth-scrolls to hide it again.
 */
public class ObservableScrollHandler implements ObservableScrollView.Callbacks {

    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;

    // presentation layout
    private final ObservableScrollView mObservableScrollView;

    private final View mPlaceholderView;
    private final ScrollSettleHandler mScrollSettleHandler;
    private int mMaxScrollY;
    private int mQuickReturnHeight;
    private int mState = STATE_OFFSCREEN;

    /* CONSTRUCTOR */
    public ObservableScrollHandler(View placeholderView, ObservableScrollView observableScrollView) {

        // Created here, so the constructor must run on a thread with a Looper, normally the main
        // thread.
        mScrollSettleHandler = new ScrollSettleHandler();
        mPlaceholderView = placeholderView;
        mObservableScrollView = observableScrollView;
        // setup() keeps no reference, so this instance lives on only through this callback and the
        // layout listener.
        mObservableScrollView.setCallbacks(this);

        mObservableScrollView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Runs with the mMaxScrollY and mQuickReturnHeight from the previous
                        // layout pass, which are 0 on the first.
                        onScrollChanged(mObservableScrollView.getScrollY());
                        // Furthest scroll position. Example: 2000 px of content in an 800 px view
                        // gives 1200.
                        mMaxScrollY = mObservableScrollView.computeVerticalScrollRange()
                                - mObservableScrollView.getHeight();
                        mQuickReturnHeight = mPlaceholderView.getHeight();
                        // The listener is never removed, so every layout pass scrolls back to hide
                        // the placeholder; a position further down is kept.
                        mObservableScrollView.scrollTo(0, Math.max(mQuickReturnHeight, mObservableScrollView.getScrollY()));
                        mState = STATE_OFFSCREEN;
                    }
                });
    }

    public static void setup(View placeholderView, ObservableScrollView observableScrollView) {
        new ObservableScrollHandler(placeholderView, observableScrollView);
    }

    @Override
    public void onScrollChanged(int scrollY) {

        // Clamps positions past the end of the content.
        scrollY = Math.min(mMaxScrollY, scrollY);

        if (scrollY >= mQuickReturnHeight) {
            mState = STATE_OFFSCREEN;
        } else {
            // Any position inside the placeholder while no drag is in progress, such as the end of a
            // fling, schedules a settle. It only acts once an ACTION_UP has enabled settling, and
            // the shown code never disables it again.
            if (!mObservableScrollView.isMoving) {
                mScrollSettleHandler.onScroll(mObservableScrollView.getScrollY());
            }

            mState = STATE_ONSCREEN;
        }

    }

    // calls callback on motion event cancel of onTouchEvent (in ObservableScrollView);
    @Override
    public void onCancelMotionEvent() {
        mScrollSettleHandler.setSettleEnabled(true);
        mScrollSettleHandler.onScroll(mObservableScrollView.getScrollY());
    }

    private class ScrollSettleHandler extends Handler {
        private static final int SETTLE_DELAY_MILLIS = 300;

        /**
         * Integer.MIN_VALUE means no settle is pending; it never equals a real scroll position.
         */
        private int mSettledScrollY = Integer.MIN_VALUE;
        private boolean mSettleEnabled;

        public void onScroll(int scrollY) {
            // A repeated position does not restart the timer, while a new position restarts the
            // 300 ms wait.
            if (mSettledScrollY != scrollY) {
                // Clear any pending messages and post delayed
                removeMessages(0);
                sendEmptyMessageDelayed(0, SETTLE_DELAY_MILLIS);
                mSettledScrollY = scrollY;
            }
        }

        public void setSettleEnabled(boolean settleEnabled) {
            mSettleEnabled = settleEnabled;
        }

        @Override
        public void handleMessage(Message msg) {
            // Handle the scroll settling.
            if (STATE_ONSCREEN == mState && mSettleEnabled) {

                mObservableScrollView.smoothScrollTo(0, mQuickReturnHeight);
            }

            // Reset so the next onScroll schedules again, even at the same position.
            mSettledScrollY = Integer.MIN_VALUE; // reset
        }
    }
}
