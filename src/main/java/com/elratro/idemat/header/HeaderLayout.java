/*
 * Chooses the action bar layout for each screen and installs it as the activity's custom action
 * bar view, hiding the home icon and title. Fragments call setHeader from onCreateView, then look
 * up header views such as the title and buttons through the activity.
 */
package com.elratro.idemat.header;

import android.app.ActionBar;
import android.app.Activity;

import com.elratro.idemat.R;

public class HeaderLayout {

    private final Activity _activity;

    /**
     * Page ids accepted by setHeader; PAGE_SCENARIO and PAGE_CATEGORY use the same layout.
     */
    public static final int
            PAGE_INDECATOR = 1,
            PAGE_SCENARIO = 2,
            PAGE_ABOUT = 3,
            PAGE_CATEGORY = 4,
            PAGE_MATERIALS = 5,
            PAGE_MATERIAL_DETAILS = 6;


    public HeaderLayout(Activity activity) {
        this._activity = activity;
    }

    /**
     * An unknown pageId matches no case, so the current header stays as it is.
     */
    public void setHeader(int pageId) {
        switch (pageId) {
            case PAGE_INDECATOR:
                setCustomActionBar(R.layout.header_indecator);
                break;
            case PAGE_SCENARIO:
                setCustomActionBar(R.layout.header_back_question);
                break;
            case PAGE_ABOUT:
                setCustomActionBar(R.layout.header_about);
                break;
            case PAGE_CATEGORY:
                setCustomActionBar(R.layout.header_back_question);
                break;
            case PAGE_MATERIALS:
                setCustomActionBar(R.layout.header_back_settings);
                break;
            case PAGE_MATERIAL_DETAILS:
                setCustomActionBar(R.layout.header_back_favorite);
                break;

        }


    }

    private void setCustomActionBar(int customViewId) {
        // The activity's theme must provide a platform action bar; getActionBar returns null
        // otherwise.
        final ActionBar actionBar = _activity.getActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // setCustomView inflates the layout, and the custom view is only shown once
        // display-show-custom is enabled on the next line.
        actionBar.setCustomView(customViewId);
        actionBar.setDisplayShowCustomEnabled(true);
    }
}
