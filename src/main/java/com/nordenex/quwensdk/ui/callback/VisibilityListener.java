/*
 * Callback told when the user-visible state of something changes.
 */
package com.nordenex.quwensdk.ui.callback;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisibleToUser);
}
