/*
 * Stand-in for androidx.percentlayout (not served by the registry): only the members this app
 * calls. A percent below zero means "not set"; the view then keeps the size its XML gives.
 */
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        /** Fraction (0..1) of the parent's width. */
        public float widthPercent = -1f;
        /** Fraction (0..1) of the parent's width used as the left margin. */
        public float leftMarginPercent = -1f;
    }
}
