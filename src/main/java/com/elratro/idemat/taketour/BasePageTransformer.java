/*
 * Adapts ViewPager's per-page transform callback to one that also receives the page index, read
 * from the Integer tag each page view carries. Subclasses implement the indexed version, and the
 * static helpers classify the scroll offset.
 */
package com.elratro.idemat.taketour;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Untagged pages are skipped. A tag must be an Integer, like the one FragmentLayouts sets,
        // or the cast throws.
        Object temp = view.getTag();
        if (temp != null) {
            transformPage(view, ((Integer) view.getTag()).intValue(), position);
        }
    }

    protected abstract void transformPage(View view, int pageIndex,
            float position);

    /**
     * Returns simple class name by default
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * Position 0 is the centred page, -1 a full page to the left and 1 a full page to the right;
     * for example, 0.5 is in range and on the right, and -1.5 is out of range.
     */
    public static boolean inRange(float position) {
        return position <= 1.0f && position >= -1.0f;
    }

    public static boolean isLeftPage(float position) {
        return position < 0.0f;
    }

    public static boolean isRightPage(float position) {
        return position > 0.0f;
    }

}
