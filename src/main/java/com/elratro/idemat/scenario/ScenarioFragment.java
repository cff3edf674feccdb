/*
 * Lets the user pick one of three scenarios, stored in the shared UserSelector.chosenScenario,
 * before moving on to CategoriesFragment. onCreateView sets the scenario header and inflates the
 * layout. onViewCreated gives each tile a press-fade touch handler whose release writes its
 * scenario and replaces this fragment. It also wires the header's back view to IndicatorFragment
 * and its info view to AboutScenarioFragment, and tints the tiles by the chosen indicator. In
 * every tile action the scenario is written before the replacement is requested.
 */
package com.elratro.idemat.scenario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.categories.CategoriesFragment;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.indicators.IndicatorFragment;
import com.elratro.idemat.utils.Utils;

public class ScenarioFragment extends Fragment {

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // A tile's Runnable runs only when a touch on it ends with ACTION_UP, so one tap sets the
        // scenario once and then navigates.
        setUpView(v, R.id.scenario_one, new Runnable() {
            
            @Override
            public void run() {
                // Stored before the new fragment is created, so the value is already set when
                // CategoriesFragment is built and shown.
                UserSelector.chosenScenario = Scenario.Landfill;        
                CategoriesFragment frg = new CategoriesFragment();
                Utils.getFragmentUtils(ScenarioFragment.this).replaceFragment(frg, true);                  
            }
        });

        setUpView(v, R.id.scenario_two, new Runnable() {
            
            @Override
            public void run() {
                UserSelector.chosenScenario = Scenario.OpenLoop;
                CategoriesFragment frg = new CategoriesFragment();
                Utils.getFragmentUtils(ScenarioFragment.this).replaceFragment(frg, true);
                
            }
        });

        setUpView(v, R.id.scenario_three, new Runnable() {
            
            @Override
            public void run() {
                UserSelector.chosenScenario = Scenario.ClosedLoop;
                CategoriesFragment frg = new CategoriesFragment();
                Utils.getFragmentUtils(ScenarioFragment.this).replaceFragment(frg, true);
                
            }
        });

        // Wires the header after the tiles. onCreateView has already set the PAGE_SCENARIO header, so
        // the title, back and info views found in the activity belong to that header.
        setHeaderEvents();
        // Colours are read from chosenIndicator as it stands now; nothing here refreshes them if
        // that value changes while the page is shown.
        setColors(v);
    }

    /**
     * The header is switched to PAGE_SCENARIO before inflating; the cast requires the host
     * activity to be MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_SCENARIO);
        return inflater.inflate(R.layout.fragment_scenario, container, false);
    }

    /**
     * Same choice as AboutScenarioFragment: EcoCosts gives the _eco set, while any other or null
     * indicator gives the footprint set, so the tile colours match the help page's lines.
     */
    private void setColors(View v) {
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            setItemColor(v, R.id.scenario_one, R.color.scenario_1_eco);
            setItemColor(v, R.id.scenario_two, R.color.scenario_2_eco);
            setItemColor(v, R.id.scenario_three, R.color.scenario_3_eco);
        } else {
            setItemColor(v, R.id.scenario_one, R.color.scenario_1_footprint);
            setItemColor(v, R.id.scenario_two, R.color.scenario_2_footprint);
            setItemColor(v, R.id.scenario_three, R.color.scenario_3_footprint);
        }
    }

    /**
     * rslLayout must be a view id present in v, because findViewById returns null otherwise and
     * setBackgroundColor would then throw.
     */
    private void setItemColor(View v, int rslLayout, int rslColor) {
        v.findViewById(rslLayout).setBackgroundColor(getActivity().getResources().getColor(rslColor));
    }

    /**
     * Back and info each replace this fragment with a new one, passing true like the tile actions;
     * the press effect and tap handling are left to Utils.setButtonClickEffectAndAction.
     */
    private void setHeaderEvents() {
        TextView textView = getActivity().findViewById(R.id.title);
        textView.setText(R.string.page_scenario_title);

        ImageView button = getActivity().findViewById(R.id.back_btn);
        Utils.setButtonClickEffectAndAction(button, new Runnable() {
            
            @Override
            public void run() {
                IndicatorFragment frg = new IndicatorFragment();
                Utils.getFragmentUtils(ScenarioFragment.this).replaceFragment(frg, true);
            }
        });
        
        ImageView helpBtn = getActivity().findViewById(R.id.info_btn);
        Utils.setButtonClickEffectAndAction(helpBtn, new Runnable() {
            @Override
            public void run() {
                AboutScenarioFragment frg = new AboutScenarioFragment();
                Utils.getFragmentUtils(ScenarioFragment.this).replaceFragment(frg, true);
            }
        });
    }
    
    /**
     * layoutId must name a view inside v; the touch handler is set on that view. The
     * tile fades to 0.3 alpha while pressed and is restored when the gesture ends.
     */
    public void setUpView(View v, int layoutId, final Runnable r) {
        View layout = v.findViewById(layoutId);

        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getAction is compared directly with the action constants, so pointer-index bits
                // are not masked; multi-touch actions such as ACTION_POINTER_DOWN match no case
                // and only fall through to return true.
                int what = event.getAction();
                switch (what) {
                // Dims the tile while the finger is down; invalidate asks for a redraw with the
                // new alpha.
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.3f);
                    v.invalidate();
                    break;
                // ACTION_CANCEL falls through to the ACTION_UP branch. A cancelled gesture
                // therefore restores the alpha, and only a release runs r.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1f);
                    v.invalidate();
                    if (what == MotionEvent.ACTION_UP)
                        r.run();
                    break;
                }
                // Returning true for every action, ACTION_MOVE included, consumes the whole
                // gesture, so the view's own onTouchEvent and any click listener on it are never
                // reached.
                return true;
            }
        });

    }


}
