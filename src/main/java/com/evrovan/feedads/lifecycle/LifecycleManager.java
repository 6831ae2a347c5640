/*
 * Process-wide singleton that puts a tagged headless fragment on an activity and hands back an
 * AdManager2 built on that fragment's dispatcher. Each fragment adds its dispatcher here on
 * construction and removes it on destroy. Whenever a removal leaves the set empty, every
 * registered destroy listener is called.
 */
package com.evrovan.feedads.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

import com.evrovan.feedads.data.net.AdManager2;

import java.util.HashSet;

public class LifecycleManager {

    private static LifecycleManager instance = new LifecycleManager();
    private HashSet<LifecycleDispatcher> dispatchers = new HashSet<LifecycleDispatcher>();
    private HashSet<DestroyListener> destroyListeners = new HashSet<DestroyListener>();

    private LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return instance;
    }

    private LifecycleFragment findOrAddFragment(final FragmentManager fragmentManager) {
        LifecycleFragment current = (LifecycleFragment) fragmentManager.findFragmentByTag(LifecycleFragment.TAG);
        if (current == null) {
            current = new LifecycleFragment();
            fragmentManager.beginTransaction().add(current, LifecycleFragment.TAG).commitAllowingStateLoss();
            // Committing right away lets a later bind on the same activity find this fragment by
            // tag instead of adding another.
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
     * Each call returns a new AdManager2, but calls on one activity share the same fragment and
     * dispatcher.
     */
    public AdManager2 bindActivity(Activity activity) {
        LifecycleFragment fragment = findOrAddFragment(activity.getFragmentManager());
        AdManager2 adManager2 = new AdManager2(fragment.getDispatcher());
        return adManager2;
    }

    public AdManager2 bindFragmentActivity(FragmentActivity activity) {
        SupportLifecycleFragment fragment = findOrAddSupportFragment(activity.getSupportFragmentManager());
        AdManager2 adManager2 = new AdManager2(fragment.getDispatcher());
        return adManager2;
    }

    /**
     * No method removes destroy listeners.
     */
    public void addDestroyListener(DestroyListener listener) {
        destroyListeners.add(listener);
    }

    public void addDispatcher(LifecycleDispatcher dispatcher) {
        dispatchers.add(dispatcher);
    }

    public void removeDispatcher(LifecycleDispatcher dispatcher) {
        dispatchers.remove(dispatcher);
        // Fires on every drop to zero, and also when an unknown dispatcher is removed while the
        // set is empty. With two bound activities, destroying the first leaves one and calls
        // nothing; destroying the second leaves zero and calls every listener.
        if (dispatchers.size() == 0) {
            for (DestroyListener listener : destroyListeners) {
                listener.onDestroy();
            }
        }
    }
}
