/*
 * Headless platform fragment that registers its own dispatcher with LifecycleManager when
 * constructed and relays onStart, onStop and onDestroy to it. It logs any listener exception
 * instead of letting it escape the fragment callback.
 */
package com.evrovan.feedads.lifecycle;

import android.app.Fragment;

import com.evrovan.feedads.util.Logger;

public class LifecycleFragment extends Fragment {

    public static final String TAG = "FragmentTag";

    private LifecycleDispatcher dispatcher = new LifecycleDispatcher();

    public LifecycleFragment() {
        LifecycleManager.getInstance().addDispatcher(dispatcher);
    }

    public LifecycleDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Listeners run before deregistration; if one throws, the removal below is skipped
            // too, since both share one try.
            dispatcher.onDestroy();
            LifecycleManager.getInstance().removeDispatcher(dispatcher);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            dispatcher.onStart();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            dispatcher.onStop();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
