/*
 * Shows the About page. onCreateView switches the shared header to the about mode and inflates the
 * layout, and onViewCreated wires three tappable rows (tour, legal, feedback) and the header's
 * Done button. Tour and legal taps replace the current fragment through the fragment utilities,
 * feedback hands off to an email helper, and Done returns to the indicator page.
 */
package com.elratro.idemat.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.BuildConfig;
import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.indicators.IndicatorFragment;
import com.elratro.idemat.taketour.MainTakeTourFragment;
import com.elratro.idemat.utils.Utils;

public class AboutFragment extends Fragment {

    private TextView appVersion;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setUpView(view, R.id.take_tour, new Runnable() {
            @Override
            public void run() {
                Utils.getFragmentUtils(AboutFragment.this).replaceFragment(new MainTakeTourFragment(), true);
            }
        });

        setUpView(view, R.id.legal, new Runnable() {
            @Override
            public void run() {
                Utils.getFragmentUtils(AboutFragment.this).replaceFragment(new LegalFragment(), true);
            }
        });

        setUpView(view, R.id.feedback, new Runnable() {
            @Override
            public void run() {
                Utils.sendFeedbakEmail(AboutFragment.this);
            }
        });

        setHeaderEvents();
    }

    /**
     * The title and Done button belong to the activity's shared header rather than this fragment's
     * view, so they are found through getActivity(); setting the Done listener here replaces
     * whatever the previous page attached.
     */
    private void setHeaderEvents() {
        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.about);
        getActivity().findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getFragmentUtils(AboutFragment.this).replaceFragment(new IndicatorFragment(), true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        // get header layout
        HeaderLayout header = ((MainActivity) getActivity()).getHeaderLayout();
        header.setHeader(HeaderLayout.PAGE_ABOUT);

        return inflater.inflate(R.layout.fragment_about, parent, false);
    }

    /**
     * Attaches a touch handler that dims the row while it is pressed and runs onTap only when the
     * finger lifts. Returning true consumes the whole gesture, so no separate click listener is
     * needed. The version label is also set on every call, so it is written once per wired row.
     */
    public void setUpView(View rootView, int id, final Runnable onTap) {
        View view = rootView.findViewById(id);

        appVersion = rootView.findViewById(R.id.appVersion);

        appVersion.setText(BuildConfig.VERSION_NAME);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3f);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1);
                        v.invalidate();
                        // ACTION_CANCEL shares the restore branch but must not trigger the action,
                        // for example when a parent view takes over the gesture.
                        if (event.getAction() == MotionEvent.ACTION_UP)
                            onTap.run();
                        break;

                }
                return true;
            }
        });
    }

}
