/*
 * Supplies the same six tour page layouts to a view pager, but builds each page through
 * ScreenSlidePageFragmentStart.create with the layout and 0.
 */
package com.elratro.idemat.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elratro.idemat.R;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */
public class ScreenSlidePagerAdapterStart extends FragmentStatePagerAdapter {

    public ScreenSlidePagerAdapterStart(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Remains 0 for positions outside 0 to 5, which the pager does not ask for while getCount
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

        return ScreenSlidePageFragmentStart.create(fragmentLayout, 0);
    }

    @Override
    public int getCount() {
        // Has to match the cases in getItem; a count above 6 would produce pages with layout id 0.
        return 6;
    }
}
