/*
 * Lets the user pick which indicator to work with, eco-costs or carbon footprint, and then opens
 * the scenario screen. A choice is recorded in static fields of UserSelector, not passed as
 * arguments, since ScenarioFragment is created with none. The header is set in onCreateView; its
 * about and info buttons are wired in onViewCreated and open AboutFragment and
 * AboutIndicatorFragment. The tappable layouts use a touch listener that dims them while pressed.
 */
package com.elratro.idemat.indicators;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.about.AboutFragment;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.scenario.ScenarioFragment;
import com.elratro.idemat.utils.Utils;

public class IndicatorFragment extends Fragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both choices set the same sort order; only the indicator differs between the two
        // runnables.
        setUpView(view, R.id.eco_indicator, new Runnable() {
            @Override
            public void run() {
                UserSelector.chosenIndicator = Indicator.EcoCosts;
                UserSelector.chosenSortOrder = SortOrder.ProductionPlusEOL;
                Utils.getFragmentUtils(IndicatorFragment.this).replaceFragment(
                        new ScenarioFragment(),
                        true);
            }
        });
        setUpView(view, R.id.foot_indicator, new Runnable() {
            @Override
            public void run() {
                UserSelector.chosenIndicator = Indicator.CarbonFootprint;
                UserSelector.chosenSortOrder = SortOrder.ProductionPlusEOL;
                Utils.getFragmentUtils(IndicatorFragment.this).replaceFragment(
                        new ScenarioFragment(),
                        true);
            }
        });
        // Runs after onCreateView has installed the header, so the header buttons can be found
        // through the activity.
        setHeaderEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_INDECATOR);
        // The header is set before inflating so the action bar matches this page when it appears.
        return inflater.inflate(R.layout.fragment_indicator, container, false);
    }

    private void setHeaderEvents() {
        Utils.setButtonClickEffectAndAction(
                getActivity().findViewById(R.id.about_btn),
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.getFragmentUtils(IndicatorFragment.this).replaceFragment(new AboutFragment(), true);
                    }
                });
        Utils.setButtonClickEffectAndAction(
                getActivity().findViewById(R.id.info_btn),
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.getFragmentUtils(IndicatorFragment.this).replaceFragment(new AboutIndicatorFragment(), true);
                    }
                });
    }


    // Dims the layout while pressed and runs the action when the touch is released, not when it is
    // cancelled.
    public void setUpView(View view, int layoutId, final Runnable runnable) {
        // The layout is looked up inside this fragment's root view, unlike the header buttons,
        // which are found through the activity.
        view.findViewById(layoutId).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The view drops to 30% opacity as feedback while the finger is down.
                        view.setAlpha(0.3f);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    // Opacity is restored on both release and cancel so the view never stays
                    // dimmed after a gesture ends.
                    case MotionEvent.ACTION_CANCEL: {
                        view.setAlpha(1f);
                        view.invalidate();
                        if (ev.getAction() == MotionEvent.ACTION_UP)
                            runnable.run();
                        break;
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what keeps ACTION_UP coming to
                // this listener; it also means no click listener on the view receives these
                // touches.
                return true;
            }
        });
    }
}
