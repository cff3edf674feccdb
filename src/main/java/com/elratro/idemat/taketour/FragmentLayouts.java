/*
 * Shows one tour page by inflating a given layout and tagging the resulting view with the page
 * position, which BasePageTransformer reads as the index. newInstance stores both values in the
 * argument bundle, and onCreateView reads them back from there rather than trusting the fields.
 */
package com.elratro.idemat.taketour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentLayouts extends Fragment {
    private int layoutId = 0;

    private int position = 0;

    /**
     * Use this factory instead of the constructor. It keeps layoutId and position in the
     * arguments, so a page recreated through the bare constructor gets them back.
     */
    public static Fragment newInstance(int layoutId, int position) {
        FragmentLayouts frg = new FragmentLayouts();
        // The bundle must exist before setLayout and setPosition, because both write into
        // getArguments().
        frg.setArguments(new Bundle());
        frg.setLayout(layoutId);
        frg.setPosition(position);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        layoutId = getArguments().getInt("layoutId");
        position = getArguments().getInt("position");
        // Inflated with a null parent, so the root's XML layout parameters are dropped and the
        // ViewPager applies its own.
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // position is autoboxed to an Integer, the type BasePageTransformer casts the tag to.
        view.setTag(position);
    }

    public void setPosition(int position) {
        this.position = position;
        getArguments().putInt("position", position);
    }

    public void setLayout(int layoutId) {
        this.layoutId = layoutId;
        getArguments().putInt("layoutId", layoutId);
    }
}
