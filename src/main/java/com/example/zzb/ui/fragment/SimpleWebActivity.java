package com.example.zzb.ui.fragment;

import com.example.zzb.screenlock.SearchWebActivity;

/**
 * A plain web page: the "url" extra, shown as the lock screen's web page shows it
 */
public class SimpleWebActivity extends SearchWebActivity {
}
