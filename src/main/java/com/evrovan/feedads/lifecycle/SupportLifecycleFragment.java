/*
 * Support-library twin of LifecycleFragment with the same registration and relaying, but without
 * try/catch. A listener exception therefore propagates out of the fragment callback, and in
 * onDestroy it skips deregistration.
 */
package com.evrovan.feedads.lifecycle;

import android.support.v4.app.Fragment;

public class SupportLifecycleFragment extends Fragment {
    /**
     * Same value as LifecycleFragment.TAG, which LifecycleManager uses to look up this fragment.
     */
    public static final String TAG = "FragmentTag";

    private LifecycleDispatcher dispatcher = new LifecycleDispatcher();

    public SupportLifecycleFragment() {
        LifecycleManager.getInstance().addDispatcher(dispatcher);
    }

    public LifecycleDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dispatcher.onDestroy();
        LifecycleManager.getInstance().removeDispatcher(dispatcher);
    }

    @Override
    public void onStart() {
        super.onStart();

        dispatcher.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        dispatcher.onStop();
    }
}
