/*
 * Full-screen host activity that sets the dynamic layout and toolbar, then shows the fragment
 * named by the FRG_NAME extra with the FRG_BUNDLE arguments, hiding the toolbar when
 * EXTRA_HIDE_TITLE is true.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.live.LiveUserInfo;
import com.nordenex.quwensdk.ui.base.BaseActivity;
import com.nordenex.quwensdk.ui.widgets.SexAgeView;

public class LiveDetailActivity extends BaseActivity {

    @Override
    protected int setContainerViewId() {
        return R.id.frl_dynamic_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is added before initUI sets the content view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initUI();
    }

    SexAgeView sexAgeView;
    ImageView ivLive;
    TextView tvUserId;
    TextView tvName;
    TextView tvCity;
    TextView tvFansCount;
    TextView tvCharmCount;
    TextView tvFollowCount;
    ProgressBar mProgressBar;
    Button btnDownload;
    LiveUserInfo mLiveItemInfo;
    private NotificationCompat.Builder mBuilder;
    private NotificationManagerCompat mNotificationManager;

    private void initUI() {
        setContentView(R.layout.activity_dynamic_main);

        View toolbar = findViewById(R.id.rel_dynamic_toolbar);
        initToolbar(toolbar);

        Intent intent = getIntent();
        // Defaults to false, so the toolbar stays visible when the extra is absent.
        boolean isHide = intent.getBooleanExtra("EXTRA_HIDE_TITLE", false);
        if (isHide) {
            toolbar.setVisibility(View.GONE);
        }

        // getStringExtra and getBundleExtra return null for absent extras, and those nulls are
        // passed to replaceFragment unchanged.
        replaceFragment(intent.getStringExtra("FRG_NAME"), intent.getBundleExtra("FRG_BUNDLE"));
    }
}
