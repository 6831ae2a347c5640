/*
 * Hosts a fragment named by the "FRG_NAME" extra, passing the "FRG_BUNDLE" extra as its arguments,
 * inside the same toolbar and container layout used by the content screen.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.base.BaseActivity;

public class DetailActivity extends BaseActivity {

    /**
     * 初始化
     */
    private void initUI() {
        setContentView(R.layout.activity_dynamic_main);
        super.initToolbar(findViewById(R.id.rel_dynamic_toolbar));
        Intent intent = getIntent();
        String frgName = intent.getStringExtra("FRG_NAME");
        Bundle params = intent.getBundleExtra("FRG_BUNDLE");
        TextUtils.isEmpty(frgName);
        // The name goes straight to the base class with no check, so an empty or absent extra is
        // handled only there.
        super.replaceFragment(frgName, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected int setContainerViewId() {
        return R.id.frl_dynamic_container;
    }
}
