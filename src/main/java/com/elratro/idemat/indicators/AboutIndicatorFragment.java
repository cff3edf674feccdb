/*
 * Shows the explanation screen for the two indicators, eco-costs and carbon footprint. It installs
 * the about header in onCreateView, sets the header title and the done button in onViewCreated,
 * and fills two text views with HTML-formatted string resources. Done replaces this screen with a
 * new IndicatorFragment.
 */
package com.elratro.idemat.indicators;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.utils.Utils;

public class AboutIndicatorFragment extends Fragment {
    /**
     * Header views belong to the action bar custom view, not to this fragment's layout, so they
     * are found through the activity; this relies on onCreateView having set the header first.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setHeaderEvents();
        setTexts();
    }

    private void setHeaderEvents() {
        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.page_about_indicator_title);
        // Done opens a new IndicatorFragment, passing the same true flag the other screens use.
        getActivity().findViewById(R.id.done)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.getFragmentUtils(AboutIndicatorFragment.this).replaceFragment(
                                new IndicatorFragment(),
                                true);
                    }
                });
    }

    /**
     * Html.fromHtml turns markup inside the string resources into styled text instead of showing
     * the tags literally.
     */
    private void setTexts() {
        ((TextView) getActivity().findViewById(R.id.text2))
                .setText(Html.fromHtml(getResources().getString(R.string.page_about_indicator_eco_costs)));
        ((TextView) getActivity().findViewById(R.id.text3))
                .setText(Html.fromHtml(getResources().getString(R.string.page_about_indicator_carbon_footprint)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_ABOUT);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_indicator, container, false);
    }
}
