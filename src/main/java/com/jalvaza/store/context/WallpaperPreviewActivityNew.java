/*
 * An empty FragmentActivity subclass that adds no behaviour of its own.
 */
package com.jalvaza.store.context;

import android.support.v4.app.FragmentActivity;

public class WallpaperPreviewActivityNew extends FragmentActivity {
}
