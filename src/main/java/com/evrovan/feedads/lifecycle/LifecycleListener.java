/*
 * Adds the start and stop events a fragment relays to the destroy callback.
 */
package com.evrovan.feedads.lifecycle;

public interface LifecycleListener extends DestroyListener {
    void onStart();

    void onStop();
}
