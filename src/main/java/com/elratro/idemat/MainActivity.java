/*
 * Hosts the app's single fragment stack. onCreate builds the shared header and the fragment
 * manager helper, then on a fresh start pushes the indicator page as the first screen. Fragments
 * reach the header and the stack through the two getters, and back presses close the activity once
 * the back stack is empty.
 */
package com.elratro.idemat;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.indicators.IndicatorFragment;
import com.elratro.idemat.taketour.MainTakeTourFragment;
import com.elratro.idemat.utils.FragmentManagerUtil;
import com.elratro.idemat.utils.PersistentDataStorage;

public class MainActivity extends FragmentActivity {

    private FragmentManagerUtil _fragmentManager;
    private HeaderLayout _header;

    private TextView appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setup the content stack... it manages the (only) main stack
        _header = new HeaderLayout(this);
        _fragmentManager = new FragmentManagerUtil(this);

        // display first view
        if (savedInstanceState == null) {

            PersistentDataStorage dataStorage = new PersistentDataStorage(this);

            dataStorage.getBoolean("FIRST_TIME_PASS_BOOLEAN");

            // the take tour on first start is disabled; the indicator page is always shown
            if (Boolean.valueOf(false)) {
                MainTakeTourFragment tourFragment = new MainTakeTourFragment();
                getFragmentsManager().addFragment(tourFragment);
                dataStorage.put("FIRST_TIME_PASS_BOOLEAN" , false);
            } else {
                IndicatorFragment indicatorFragment = new IndicatorFragment();
                getFragmentsManager().addFragment(indicatorFragment);
            }
        }
    }

    /**
     * Fragments cast getActivity() to MainActivity and call this to switch the shared header to
     * their own page mode.
     */
    public HeaderLayout getHeaderLayout() {
        return _header;
    }

    public  FragmentManagerUtil getFragmentsManager() {
        return _fragmentManager;
    }


    @Override
    public void onBackPressed() {
        // When no back-stack entries remain, the activity is closed; otherwise super.onBackPressed
        // pops the most recent fragment transaction.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("TEST", "COUNT.." + count);
        if (count == 0) {
            finish();
        }
        else {
            super.onBackPressed();
        }
    }


}
