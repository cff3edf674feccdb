/*
 * Shows the about-categories page and reuses the activity's shared header. onCreateView switches
 * that header to the about layout before inflating the page, and onViewCreated then sets the title
 * and makes the done button go back to CategoriesFragment.
 */
package com.elratro.idemat.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.utils.Utils;

public class AboutCategoriesFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHeaderEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_ABOUT);
        return inflater.inflate(R.layout.fragment_about_categories, parent, false);
    }

    /**
     * Finds title and done in the activity rather than in this fragment's view, so it depends on
     * onCreateView having already switched the header.
     */
    private void setHeaderEvents() {
        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.page_about_categories_title);

        getActivity().findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getFragmentUtils(AboutCategoriesFragment.this).replaceFragment(new CategoriesFragment(), true);
            }
        });
    }
}
