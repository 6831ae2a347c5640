package com.nordenex.quwensdk.ui.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.ui.act.ContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The red-packet promotion: "open" opens the red-packet page in the SDK's web page, both buttons close it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class RedPackageDialogFragmentTest {

    private Dialog show(FragmentActivity activity) {
        RedPackageDialogFragment promotion = new RedPackageDialogFragment();
        promotion.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return promotion.getDialog();
    }

    @Test
    public void openShowsTheRedPacketPageAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        DordafenSDKApplication.init(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Dialog dialog = show(activity);
        dialog.findViewById(R.id.imv_btn_open).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(TimelineWebFragment.class.getName(), page.getStringExtra("FRG_NAME"));
        Bundle args = page.getBundleExtra("FRG_BUNDLE");
        assertTrue(args.getString("WEB_PAGE_URL"), args.getString("WEB_PAGE_URL").startsWith("https://redpacket.example/prp/0?ref="));
        assertFalse(args.getBoolean("EXTRA_CAN_PULL", true));

        dialog = show(activity);
        dialog.findViewById(R.id.imv_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
