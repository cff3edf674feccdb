/*
 * Builds one page of the first-launch tour shown by PreMainActivity_Tour. create puts the values
 * into the argument Bundle, and onCreate reads the ARG_PAGE value back. onCreateView inflates that
 * value as a layout resource id. Where the layout has skip_btn or let_start_btn, a click calls the
 * host's skipTour or letGetStart, both of which clear the first-launch flag and open
 * Main3Activity.
 */
package com.elratro.idemat.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elratro.idemat.R;

public class ScreenSlidePageFragmentStart extends Fragment {

    public static final String ARG_PAGE = "page";

    public static final String ARG_Layout = "layout";

    Button btn_let_get_start;
    TextView btn_skip;

    private final int mLayoutId;

    private int mPageNumber=0;

    /**
     * The ARG_PAGE value is later inflated as a layout, so callers must pass a layout resource id
     * as pageNumber.
     */
    public static ScreenSlidePageFragmentStart create(int pageNumber, int resLayot) {
        ScreenSlidePageFragmentStart fragment = new ScreenSlidePageFragmentStart();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt(ARG_Layout, resLayot);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system re-creates fragments through this no-argument constructor, so page data must
     * travel in the arguments set by create.
     */
    public ScreenSlidePageFragmentStart() {
        mLayoutId=0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments is null unless the fragment came from create, so such a fragment cannot get
        // past this line.
        mPageNumber = args.getInt(ARG_PAGE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(mPageNumber, container, false);

        // Pages whose layout lacks skip_btn or let_start_btn get a null view here; the exception
        // is swallowed, so those pages simply have no handler for that button.
        try {


            btn_skip=rootView.findViewById(R.id.skip_btn);
            // The cast runs when the button is clicked, so the host must be a
            // PreMainActivity_Tour.
            btn_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PreMainActivity_Tour) getActivity()).skipTour();
                }
            });
        }catch(Exception e){
        }
        try {
            btn_let_get_start=rootView.findViewById(R.id.let_start_btn);

            btn_let_get_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PreMainActivity_Tour) getActivity()).letGetStart();

                }
            });
        }catch (Exception e){}

        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
