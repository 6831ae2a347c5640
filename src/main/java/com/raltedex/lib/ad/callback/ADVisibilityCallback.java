/*
 * Two-method callback for an ad becoming visible or becoming invisible.
 */
package com.raltedex.lib.ad.callback;

public interface ADVisibilityCallback {

    void onVisible();

    void onInvisible();
}
