/*
 * Hosts a fragment named by the "FRG_NAME" extra with the "FRG_BUNDLE" arguments inside the shared
 * toolbar layout, and hides the toolbar when "EXTRA_HIDE_TITLE" is true.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.base.BaseActivity;

public class ContentActivity extends BaseActivity {
    private void initUI() {
        setContentView(R.layout.activity_dynamic_main);
        // The toolbar is set up before the optional hide, so hiding only removes it from view.
        super.initToolbar(findViewById(R.id.rel_dynamic_toolbar));
        Intent intent = getIntent();
        if (intent.getBooleanExtra("EXTRA_HIDE_TITLE", false))
            findViewById(R.id.rel_dynamic_toolbar).setVisibility(View.GONE);
        String frgName = intent.getStringExtra("FRG_NAME");
        Bundle frgBundle = intent.getBundleExtra("FRG_BUNDLE");
        super.replaceFragment(frgName, frgBundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected int setContainerViewId() {
        // Tells the base class which view replaceFragment places the fragment into.
        return R.id.frl_dynamic_container;
    }
}
