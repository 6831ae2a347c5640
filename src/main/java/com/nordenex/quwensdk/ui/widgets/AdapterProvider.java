package com.nordenex.quwensdk.ui.widgets;

import android.support.v4.view.l;

public interface AdapterProvider {

    public l getAdapter();
}
