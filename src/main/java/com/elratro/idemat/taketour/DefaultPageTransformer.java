/*
 * Leaves every page untouched, so the pager keeps its plain sliding when this is installed as the
 * transformer.
 */
package com.elratro.idemat.taketour;

import android.view.View;

public class DefaultPageTransformer extends BasePageTransformer {

    @Override
    public void transformPage(View view, int pageIndex, float position) {
        // Do nothing. Default behaviour.
    }

}
