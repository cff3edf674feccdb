/*
 * Shows the help page for the scenario screen. onCreateView switches the activity header to the
 * about page and inflates the layout. onViewCreated then titles the header, wires its done view
 * back to a new ScenarioFragment, fills three text views from HTML string resources and tints
 * three lines. The tint set follows the shared UserSelector.chosenIndicator, the same choice
 * ScenarioFragment makes for its tiles. The title, done and text views are looked up through the
 * activity, so the header and this layout must both be in the activity's view hierarchy by then.
 */
package com.elratro.idemat.scenario;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.utils.Utils;

public class AboutScenarioFragment extends Fragment {

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Runs after onCreateView, which has already set the PAGE_ABOUT header before the title and
        // done views are looked up in the activity.
        setHeaderEvents();
        setTexts();
        setColors(v);
    }

    private void setHeaderEvents() {
        TextView textView = getActivity().findViewById(R.id.title);
        textView.setText(R.string.page_about_scenario_title);

        TextView btnDone = getActivity().findViewById(R.id.done);
        // Done leads back to the scenario picker by replacing this fragment with a new
        // ScenarioFragment, passing true as the other navigations in this package do.
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ScenarioFragment frg = new ScenarioFragment();
                Utils.getFragmentUtils(AboutScenarioFragment.this).replaceFragment(frg, true);
            }
        });
    }

    private void setColors(View v) {
        // EcoCosts selects the _eco colours; any other indicator, including a null one, falls into
        // the footprint set.
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            setItemColor(v, R.id.line1, R.color.scenario_1_eco);
            setItemColor(v, R.id.line2, R.color.scenario_2_eco);
            setItemColor(v, R.id.line3, R.color.scenario_3_eco);
        } else {
            setItemColor(v, R.id.line1, R.color.scenario_1_footprint);
            setItemColor(v, R.id.line2, R.color.scenario_2_footprint);
            setItemColor(v, R.id.line3, R.color.scenario_3_footprint);
        }

    }

    /**
     * rslLine is a view id inside v and rslColor a colour resource id, which is resolved through
     * the activity's resources before it is applied.
     */
    private void setItemColor(View v, int rslLine, int rslColor) {
        v.findViewById(rslLine).setBackgroundColor(getActivity().getResources().getColor(rslColor));
    }

    /**
     * Each string resource is parsed as HTML, so markup inside it is rendered as styled text
     * rather than shown literally.
     */
    private void setTexts() {
        ((TextView) getActivity().findViewById(R.id.text2)).setText(Html.fromHtml(getResources().getString(R.string.page_about_scenario_text2)));
        ((TextView) getActivity().findViewById(R.id.text3)).setText(Html.fromHtml(getResources().getString(R.string.page_about_scenario_text3)));
        ((TextView) getActivity().findViewById(R.id.text4)).setText(Html.fromHtml(getResources().getString(R.string.page_about_scenario_text4)));

    }

    /**
     * The cast requires the host activity to be MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_ABOUT);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_scenario, container, false);
    }

}
