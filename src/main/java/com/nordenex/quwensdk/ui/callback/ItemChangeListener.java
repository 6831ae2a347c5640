/*
 * Callback that receives a type and the Moment whose item changed.
 */
package com.nordenex.quwensdk.ui.callback;

import com.nordenex.quwensdk.b.model.Moment;

public interface ItemChangeListener {
    void onItemChanged(int type, Moment moment);
}
