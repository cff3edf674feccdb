/*
 * Supplies the six pages of the tour to a view pager. getItem maps positions 0 to 5 to the six
 * tour page layouts and builds each page through ScreenSlidePageFragmentMainMenu.create, passing
 * that layout and 0.
 */
package com.elratro.idemat.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elratro.idemat.R;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays 0 for any position outside 0 to 5, which the pager does not request while getCount
        // returns 6.
        int fragmentLayout = 0 ;

        switch (position) {
            case 0 : fragmentLayout = R.layout.fragment_take_tour_page_1; break;
            case 1 : fragmentLayout = R.layout.fragment_take_tour_page_2; break;
            case 2 : fragmentLayout = R.layout.fragment_take_tour_page_3; break;
            case 3 : fragmentLayout = R.layout.fragment_take_tour_page_4; break;
            case 4 : fragmentLayout = R.layout.fragment_take_tour_page_5; break;
            case 5 : fragmentLayout = R.layout.fragment_take_tour_page_6; break;
            default: break;
        }

        return ScreenSlidePageFragmentMainMenu.create(fragmentLayout, 0);
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem; raising it without adding a case gives pages
        // built with layout id 0.
        return 6;
    }
}
