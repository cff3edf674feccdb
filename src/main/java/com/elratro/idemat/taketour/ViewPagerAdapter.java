package com.elratro.idemat.taketour;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elratro.idemat.R;

/**
 * The six tour pages. Each page is tagged with its index for BasePageTransformer.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final int[] PAGES = {
            R.layout.fragment_take_tour_page_1,
            R.layout.fragment_take_tour_page_2,
            R.layout.fragment_take_tour_page_3,
            R.layout.fragment_take_tour_page_4,
            R.layout.fragment_take_tour_page_5,
            R.layout.fragment_take_tour_page_6};

    private final Fragment[] fragments = new Fragment[PAGES.length];

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentLayouts.newInstance(PAGES[position], position);
    }

    /**
     * Also reached for a page the fragment manager still holds, so getFragment sees that one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }
}
