/*
 * Hosts a single fragment, chosen by the name passed in the Intent, inside a layout with a
 * toolbar. start packs the fragment name and optional arguments into the Intent; initUI reads them
 * back and hands them to BaseActivity.replaceFragment.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.base.BaseActivity;

public class SquareActivity extends BaseActivity {

    public static final String EXTRA_TOPIC_ID = "extra_topic_id";
    public static final String EXTRA_FROM_TOPIC_SELECT = "extra_from_topic_select";
    public static final String EXTRA_TOPIC_ENTITY = "extra_topic_entity";
    public static final String EXTRA_UPDATE_FLAG = "extra_update_flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected int setContainerViewId() {
        // Container id that BaseActivity uses when it places the named fragment.
        return R.id.frl_container;
    }

    private void initUI() {
        setContentView(R.layout.activity_square);
        super.initToolbar(this.findViewById(R.id.rel_toolbar));
        Intent intent = getIntent();
        String frgName = intent.getStringExtra("FRG_NAME");
        Bundle args = intent.getBundleExtra("FRG_BUNDLE");
        TextUtils.isEmpty(frgName);
        super.replaceFragment(frgName, args);
    }

    public static void start(Context context, String frgName) {
        // Passes null arguments, so initUI reads a null bundle from getBundleExtra.
        SquareActivity.start(context, frgName, null);
    }

    public static void start(Context context, String fgrName, Bundle args) {
        Intent intent = new Intent(context, SquareActivity.class);
        // These keys must match the ones initUI reads, FRG_NAME and FRG_BUNDLE.
        intent.putExtra("FRG_NAME", fgrName);
        intent.putExtra("FRG_BUNDLE", args);
        context.startActivity(intent);
    }

}
