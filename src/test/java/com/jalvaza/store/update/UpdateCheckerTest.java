package com.jalvaza.store.update;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void aNewerVersionShowsTheUpdateDialogTheSameVersionDoesNot() throws Exception {
        Activity activity = StoreDevice.start();
        assertEquals("1", StoreConfig.versionCode);
        UpdateChecker.fetchUpdate(activity, true);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢迎升级秀壁纸2.0版本!", ((TextView) dialog.findViewById(R.id.welcome)).getText().toString());
        assertEquals("新增主题专题，修复已知问题", ((TextView) dialog.findViewById(R.id.context)).getText().toString());
        dialog.findViewById(R.id.cancle).performClick();
        ShadowDialog.reset();

        StoreConfig.versionCode = "2";
        UpdateChecker.fetchUpdate(activity, true);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
