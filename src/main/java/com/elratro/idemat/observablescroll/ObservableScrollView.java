/*
 * ScrollView that reports scroll changes and finger lifts to a single registered Callbacks
 * listener and shows whether a drag is in progress. onScrollChanged forwards the new vertical
 * offset after the superclass has run. onTouchEvent sets isMoving on ACTION_MOVE and clears it on
 * ACTION_UP after notifying the listener, then always hands the event to ScrollView.
 */
package com.elratro.idemat.observablescroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public Boolean isMoving = false;
    private Callbacks mCallbacks;

    /* CONSTRUCTOR */
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t);
        }
    }

    // triggers the callback OnTouch event canceled (ACTION_UP)
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While no listener is set, touch events leave isMoving unchanged.
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:

                    Log.d("Scroll", "ACTION_UP");
                    // The listener is called before isMoving is cleared, so after a drag the view
                    // still reads as moving during this callback.
                    mCallbacks.onCancelMotionEvent();
                    isMoving = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    isMoving = true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setCallbacks(Callbacks listener) {
        mCallbacks = listener;
    }

    /**
     * Callbacks for listeners.
     */
    public interface Callbacks {
        void onScrollChanged(int scrollY);

        void onCancelMotionEvent();
    }

}
