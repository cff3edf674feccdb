/*
 * Reacts to tour page changes for MainTakeTourFragment. It fills the dot for the selected page and
 * empties its neighbours, makes the footer container visible on page 4 and invisible on page 5,
 * and wires the skip and let-start buttons to a move to IndicatorFragment. Every view is reached
 * through the fragment's getView(), so the listener must only fire while the fragment has a view.
 * onPageSelected is the only callback with a body.
 */
package com.elratro.idemat.taketour;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.indicators.IndicatorFragment;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final MainTakeTourFragment _fragment;

    public PageChangeListener(MainTakeTourFragment frg) {
        _fragment = frg;
    }

    /**
     * A zero id means there is no neighbour on that side, as for page 0 on the left and page 5 on
     * the right; for example, selecting page 2 fills btn3 and empties btn2 and btn4.
     */
    private void setButtonActive(int layoutIdBtn1, int layoutIdBtn2,
            int layoutIdBtnCurrent) {
        if (layoutIdBtn1 != 0) {
            ((ImageView) _fragment.getView().findViewById(layoutIdBtn1))
                    .setImageResource(R.drawable.rounded_cell);
        }
        ((ImageView) _fragment.getView().findViewById(layoutIdBtnCurrent))
                .setImageResource(R.drawable.rounded_fill_cell);

        if (layoutIdBtn2 != 0) {
            ((ImageView) _fragment.getView().findViewById(layoutIdBtn2))
                    .setImageResource(R.drawable.rounded_cell);
        }

    }

    /**
     * Goes through the activity's fragments manager, since this listener is not a fragment itself.
     */
    private void startNext() {
    	IndicatorFragment frg = new IndicatorFragment();
        MainActivity rootActivity = (MainActivity) _fragment.getActivity();
        rootActivity.getFragmentsManager().replaceFragment(frg, true);
    }

    private void setEventSkip(int position) {
        ViewPagerAdapter adapter = ((ViewPagerAdapter) _fragment.getViewPager()
                .getAdapter());
        // The skip view is searched inside the selected page's own view, so pages without a
        // skip_btn are left alone.
        TextView skpBtn = adapter.getFragment(position).getView().findViewById(R.id.skip_btn);

        if (skpBtn != null) {
            skpBtn.setClickable(true);
            skpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startNext();
                }
            });
        } 
    }

    private void setEventContinue(int position) {

    	// Reached only when page 5 is selected; the listener is set again on each visit to that
    	// page.
    	View btnLetStrtNow = _fragment.getView().findViewById(R.id.let_start_btn);
        btnLetStrtNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startNext();
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 to 5 map to dots btn1 to btn6. Any other position changes no dots but still
        // reaches setEventSkip.
        switch (position) {
        case (0):
            setButtonActive(0, R.id.btn2, R.id.btn1);
            break;
        case (1):
            setButtonActive(R.id.btn1, R.id.btn3, R.id.btn2);           
            break;
        case (2):
            setButtonActive(R.id.btn2, R.id.btn4, R.id.btn3);
            break;

        case (3):
            setButtonActive(R.id.btn3, R.id.btn5, R.id.btn4);
            break;
        case (4):
            _fragment.getView().findViewById(R.id.footer_container).setVisibility(View.VISIBLE);
            setButtonActive(R.id.btn4, R.id.btn6, R.id.btn5);
            break;
        case (5):
            _fragment.getView().findViewById(R.id.footer_container).setVisibility(View.INVISIBLE);
            setButtonActive(R.id.btn5, 0, R.id.btn6);
            setEventContinue(position);
            break;
        }

        // Runs on every selection, so the skip view of each visited page gets its listener, and
        // repeat visits set it again.
        setEventSkip(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }



}
