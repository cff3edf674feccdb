/*
 * Fragment helper that finds a scroll view and a quick-return layout by id in a view and links
 * them through ObservableScrollHandler.setup.
 */
package com.elratro.idemat.observablescroll;

import android.view.View;

import androidx.fragment.app.Fragment;

public class ObservableScrollFragment extends Fragment {

    public void onCreateView(View view, int observableScrollViewId, int quickReturnLayoutId) {
        ObservableScrollView observableScrollView = view.findViewById(observableScrollViewId);
        ObservableScrollHandler.setup(view.findViewById(quickReturnLayoutId), observableScrollView);
    }

}
