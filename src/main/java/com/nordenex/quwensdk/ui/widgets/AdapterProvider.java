/*
 * Declares one accessor through which an implementer exposes its PagerAdapter.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.support.v4.view.PagerAdapter;

public interface AdapterProvider {

    public PagerAdapter getAdapter();
}
