package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.DiyThemeResource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AllCommentsActivityTest {

    @Test
    public void commentsPageInAndAReplyWithTextIsPostedAndShown() throws Exception {
        Activity main = StoreDevice.start();
        StoreDevice.login();
        for (int i = 1; i <= 22; i++) {
            StoreApiUrls.postComment(main, 7, 101, 0, StoreConfig.deviceId, 5, "评论" + i, 0, 0);
        }
        final AllCommentsActivity activity = Robolectric.buildActivity(AllCommentsActivity.class,
                new Intent().putExtra("ResourceId", 101).putExtra("author_id", 7)).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.comments.size() == 20;
            }
        });
        TextView count = (TextView) activity.findViewById(R.id.txt_num);
        assertEquals("评论(22)", count.getText().toString());
        assertEquals("评论22", activity.comments.get(0).message);

        // scrolled towards the end, the next page comes in
        final ListView list = (ListView) activity.findViewById(R.id.commentslist);
        for (int i = 0; i < 20 && activity.comments.size() < 22; i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.comments.size() == 22;
            }
        });
        assertEquals("评论1", activity.comments.get(21).message);

        // an empty reply is refused; one with text is posted and shown first
        activity.findViewById(R.id.btn_reply).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.reply_submit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.reply_content)).setText("真好看");
        dialog.findViewById(R.id.reply_submit).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing() && !activity.comments.isEmpty() && "真好看".equals(activity.comments.get(0).message);
            }
        });
        assertEquals("评论(23)", count.getText().toString());
        assertEquals("小雪", activity.comments.get(0).userName);
    }

    @Test
    public void anotherUsersProfileAndDiyThemesLoad() throws Exception {
        Activity main = StoreDevice.start();
        StoreDevice.login();
        ShowWallpaperFragmentActivty.openUserInfo(main, 7);
        Intent opened = shadowOf(main).getNextStartedActivity();
        final OtherUserInfoActivity activity = Robolectric.buildActivity(OtherUserInfoActivity.class, opened).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list_diy_theme);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        TextView name = (TextView) activity.findViewById(R.id.user_name);
        assertEquals("小雪", name.getText().toString());
        assertEquals("爱下雪", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("雪夜DIY", ((DiyThemeResource) list.getAdapter().getItem(1)).resourceName);
    }
}
