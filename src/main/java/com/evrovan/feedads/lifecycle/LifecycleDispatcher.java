/*
 * Passes start, stop and destroy events on to a set of listeners, and can attach a tagged headless
 * fragment to an activity. It is itself a LifecycleListener, so a fragment can drive it by calling
 * its three methods.
 */
package com.evrovan.feedads.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;

import java.util.HashSet;

public class LifecycleDispatcher implements LifecycleListener {

    /**
     * A HashSet keeps each listener once and gives no call order; adding or removing a listener
     * from inside a callback throws ConcurrentModificationException during the loop.
     */
    private HashSet<LifecycleListener> listeners = new HashSet<LifecycleListener>();

    private LifecycleFragment findOrAddFragment(final FragmentManager fragmentManager) {
        LifecycleFragment current = (LifecycleFragment) fragmentManager.findFragmentByTag(LifecycleFragment.TAG);
        if (current == null) {
            current = new LifecycleFragment();
            // Running pending transactions at once lets the next findFragmentByTag see this
            // fragment, so a second call on the same activity adds no duplicate.
            fragmentManager.beginTransaction().add(current, LifecycleFragment.TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return current;
    }

    private SupportLifecycleFragment findOrAddSupportFragment(final android.support.v4.app.FragmentManager fragmentManager) {
        SupportLifecycleFragment current = (SupportLifecycleFragment) fragmentManager.findFragmentByTag(LifecycleFragment.TAG);
        if (current == null) {
            current = new SupportLifecycleFragment();
            fragmentManager.beginTransaction().add(current, LifecycleFragment.TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return current;
    }

    /**
     * Only ensures the fragment exists. That fragment builds its own dispatcher and registers it
     * with LifecycleManager, and nothing is returned here.
     */
    public void bindActivity(Activity activity) {
        findOrAddFragment(activity.getFragmentManager());
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }
}
