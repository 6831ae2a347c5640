/*
 * Teardown callback; LifecycleManager calls it once no dispatchers remain.
 */
package com.evrovan.feedads.lifecycle;

public interface DestroyListener {
    void onDestroy();
}
