/*
 * Hosts the take-tour ViewPager. onCreateView hides the action bar and inflates the layout, and
 * onViewCreated builds the adapter on the child fragment manager and hands the rest to an
 * AsyncTask. The task does no background work. Its onPostExecute runs on the main thread after
 * onViewCreated returns, and there it attaches the adapter, the no-op transformer and a
 * PageChangeListener, fills the first dot and posts an initial onPageSelected(0).
 */
package com.elratro.idemat.taketour;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.R;

public class MainTakeTourFragment extends Fragment {

    /**
     * Main adapters and Pagers
     */
    private ViewPagerAdapter _adapter;
    private ViewPager _mViewPager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUpView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Hides the activity's framework action bar; nothing in this fragment shows it again.
        getActivity().getActionBar().hide();
        return inflater.inflate(R.layout.fragment_take_tour, container, false);
    }

    public ViewPager getViewPager() {
        return _mViewPager;
    }

    public void setUpView(View rootView) {
        _mViewPager = rootView.findViewById(R.id.view_pager_take_tour);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        _adapter = new ViewPagerAdapter(getChildFragmentManager());
        new setAdapterTask().execute();
    }

    private class setAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            _mViewPager.setAdapter(_adapter);
            _mViewPager.setPageTransformer(false, new DefaultPageTransformer());
            
            final PageChangeListener listener = new PageChangeListener(MainTakeTourFragment.this);
            _mViewPager.addOnPageChangeListener(listener);
            _mViewPager.setCurrentItem(0);
            ((ImageView) getView().findViewById(R.id.btn1)).setImageResource(R.drawable.rounded_fill_cell);
            // setCurrentItem(0) on a pager already at item 0 reports no selection, so the first
            // onPageSelected is posted by hand to run after the pager has laid out and created
            // page 0, whose view setEventSkip needs.
            _mViewPager.post(new Runnable() {
                
                @Override
                public void run() {
                    listener.onPageSelected(0);                    
                }
            });
            
            
        }
    }

}
