package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The user centre's about page and achievements. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {

    @Test
    public void theAboutPageShowsTheVersionAndOffersTheNewerOne() throws Exception {
        StoreDevice.start();
        Activity about = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals("秀壁纸 " + StoreConfig.versionName, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("欢迎升级秀壁纸2.0版本!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.welcome)).getText().toString());
    }

    @Test
    public void theAchievementsShowTheUsersThemesCommentsAndRegistration() throws Exception {
        StoreDevice.start();
        StoreDevice.login();
        Activity achievements = Robolectric.buildActivity(SunAchievementActivity.class).setup().get();
        assertEquals("发布主题 2", ((TextView) achievements.findViewById(R.id.achievement_theme_count)).getText().toString());
        assertEquals("收到评论 5", ((TextView) achievements.findViewById(R.id.achievement_comment_count)).getText().toString());
        assertEquals("注册时间 2017-01-05 10:00:00",
                ((TextView) achievements.findViewById(R.id.achievement_reg_time)).getText().toString());
    }
}
