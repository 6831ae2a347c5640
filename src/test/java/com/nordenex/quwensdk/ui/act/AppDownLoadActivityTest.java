package com.nordenex.quwensdk.ui.act;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.nextStartedActivity;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.readyForDownloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.meet.UserInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The partner-app prompt: shows the partner user, downloads and installs the partner app; the other app's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class AppDownLoadActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = readyForDownloads();
    }

    private static String text(AppDownLoadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePartnerUserAndDownloadsThePartnerApp() throws Exception {
        UserInfo2 user = new Gson().fromJson("{\"user_id\":\"1001\",\"user_nickname\":\"小合\",\"sex\":2,\"age\":\"24\"}", UserInfo2.class);
        final AppDownLoadActivity activity = Robolectric.buildActivity(AppDownLoadActivity.class,
                new Intent(app, AppDownLoadActivity.class).putExtra("user_info", user).putExtra("from", 3)).setup().get();
        assertEquals("小合", text(activity, R.id.tv_name));
        assertEquals("24", text(activity, R.id.iv_sex_age));
        assertEquals("合拍ID:1001", text(activity, R.id.tv_nordenex_id_tips));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tips_download).getVisibility());
        assertEquals("开始聊天", text(activity, R.id.txv_download));

        activity.findViewById(R.id.txv_download).performClick();
        // one main-looper task at a time: the download's start and end may arrive together
        for (int i = 0; i < 1000 && activity.findViewById(R.id.rl_downloading).getVisibility() != View.VISIBLE; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("马上就好", text(activity, R.id.txv_download));
        assertTrue(nextStartedActivity().getData().getPath().matches(".*/nordenex_\\d{8}\\.apk"));
        idleUntil(() -> activity.findViewById(R.id.rl_downloading).getVisibility() == View.GONE);
        assertEquals("开始聊天", text(activity, R.id.txv_download));

        AppDownLoadActivity dordafen = Robolectric.buildActivity(AppDownLoadActivity.class,
                new Intent(app, AppDownLoadActivity.class).putExtra("from", 5)).setup().get();
        assertEquals("趣闻天下", text(dordafen, R.id.tv_name));
        assertEquals("发现身边新奇、有趣的事物\r\n与新朋旧友一同分享", text(dordafen, R.id.tv_tips_download));
        dordafen.findViewById(R.id.txv_download).performClick();
        assertTrue(dordafen.isFinishing());
        assertEquals("https://sdk.example/page/dordafen", nextStartedActivity().getBundleExtra("FRG_BUNDLE").getString("WEB_PAGE_URL"));
    }
}
