/*
 * Shows the legal text page. onCreateView puts the shared header into the about mode and inflates
 * the legal layout, and onViewCreated retitles the header and points its Done button back to the
 * indicator page.
 */
package com.elratro.idemat.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.indicators.IndicatorFragment;
import com.elratro.idemat.utils.Utils;

public class LegalFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setHeaderEvents();

    }

    /**
     * Needs the activity's header views to exist already; the Done listener set here overwrites
     * the one the about page attached.
     */
    private void setHeaderEvents() {

        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.page_about_legal_title);
        getActivity().findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getFragmentUtils(LegalFragment.this).replaceFragment(new IndicatorFragment(), true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {

        // get header layout
        HeaderLayout header = ((MainActivity) getActivity()).getHeaderLayout();
        // Uses the same about header mode as AboutFragment, the page that opens this one.
        header.setHeader(HeaderLayout.PAGE_ABOUT);

        return inflater.inflate(R.layout.fragment_about_legal, parent, false);
    }
}
