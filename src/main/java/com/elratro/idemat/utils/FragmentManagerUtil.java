/*
 * Wraps the hosting activity's support fragment manager so callers can add, swap or remove
 * fragments in the view with id container. Each method starts and commits its own transaction, and
 * replaceFragment uses the fragment's class name as its back stack entry name.
 */
package com.elratro.idemat.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elratro.idemat.R;

public class FragmentManagerUtil {

    /**
     * Activity whose support fragment manager every method reaches.
     */
    private final FragmentActivity _activity;

    public FragmentManagerUtil(final FragmentActivity activity) {
        _activity = activity;
    }

    public void addFragment(Fragment fragment) {
        final FragmentTransaction transaction = _activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // The back stack entry is named by class, so at most one named entry is looked up per
        // fragment class.
        String id = fragment.getClass().getName();
        FragmentManager manager = _activity.getSupportFragmentManager();
        // If an entry with this name is on the back stack, popping to it with flag 0 keeps that
        // entry and shows its earlier instance, and the passed fragment is dropped. For example,
        // with stack A then B, replaceFragment(new A(), true) pops B and shows the old A.
        if (!manager.popBackStackImmediate(id, 0)) {
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.container, fragment);
            if(addToBackStack){
                // Naming the entry lets a later call for the same class find it in the pop above.
                transaction.addToBackStack(id);
            }
            transaction.commit();
        }
    }

    public void removeFragment(Fragment fragment) {
        final FragmentTransaction transaction = _activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

}
