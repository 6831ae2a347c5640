package com.jalvaza.store.context.fragment;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.SunAchievementActivity;
import com.jalvaza.store.context.UpdateActivity;
import com.jalvaza.store.context.UserActivity;
import com.jalvaza.store.context.UserActivityTest;
import com.jalvaza.store.context.WallpaperListsTest;
import com.jalvaza.store.context.WallpaperPreviewActivity;
import com.jalvaza.store.model.DiyResourceList;
import com.jalvaza.store.model.DiyThemeResource;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The user centre (UserInfoFragment2) and the user's DIY themes (UserInfoFragment), logged in as the server's user 7. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /** FileProvider keeps the directories of the first app that used it; each test's app has its own. */
    @Before
    @After
    public void forgetFileProviderPaths() throws Exception {
        StoreDevice.forgetFileProvider();
    }

    @Test
    public void theUserCentreShowsTheProfileRenamesRefusingAnEmptyNameLogsOutAndShowsTheNextLogin() throws Exception {
        ShowWallpaperFragmentActivty activity = userCentre();
        final TextView name = (TextView) activity.findViewById(R.id.user_name);
        assertEquals("小雪", name.getText().toString());
        assertEquals("爱下雪", ((TextView) activity.findViewById(R.id.user_signature)).getText().toString());

        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.modify_name);
        edit.setText(" ");
        dialog.findViewById(R.id.modify_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        edit.setText("大雪");
        dialog.findViewById(R.id.modify_ok).performClick();
        assertEquals("大雪", name.getText().toString());
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "大雪".equals(serverName());
            }
        });
        UserApi.updateUserInfo("user_name", "小雪");

        logOut(activity);
        assertNull(PackageCache.userInfo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_login).getVisibility());

        // logged out, my themes ask for the login first, where a new phone registers: the user centre shows it
        activity.findViewById(R.id.rl_my_themes).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        register(activity, "阿雪", "13800000456");
        assertEquals("阿雪", name.getText().toString());
        // and so after logging out and in again
        logOut(activity);
        activity.findViewById(R.id.tv_login).performClick();
        register(activity, "阿雨", "13800000457");
        assertEquals("阿雨", name.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_logout).getVisibility());

        // the back key, kept once after the logged-out tap, then leaves the main screen
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAvatarPickedFromTheGalleryGoesToTheSystemsCrop() throws Exception {
        FragmentActivity activity = userCentre();
        activity.findViewById(R.id.user_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/1");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        assertEquals(150, crop.getIntExtra("outputX", 0));
        assertTrue(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("/user/image_crop.jpg"));
    }

    @Test
    public void theMenuOpensTheAboutPageAndTheWallpapersCollectedInThePreviewWhichOpenIt() throws Exception {
        FragmentActivity centre = userCentre();
        centre.findViewById(R.id.rl_about).performClick();
        assertEquals(UpdateActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // a wallpaper collected in its preview, opened from the newest wallpapers
        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class,
                WallpaperListsTest.openSecondNewest(Robolectric.buildActivity(ContentMoreActivity.class, new Intent()
                        .putExtra("fragment_name", WallpaperTabsFragment.class.getName())).setup().get())).setup().get();
        int id = ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(1)).id;
        preview.findViewById(R.id.btn_jump_live).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        centre.findViewById(R.id.rl_my_collect_wallpaper).performClick();
        Activity collected = Robolectric.buildActivity(ContentMoreActivity.class, shadowOf(centre).getNextStartedActivity())
                .setup().get();
        final GridView grid = (GridView) collected.findViewById(R.id.gv_collect_wallpaper);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        // taken back in the preview, and its answer awaited here: a later test would get its toast on this test's activity
        preview.findViewById(R.id.btn_jump_live).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "已取消收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        shadowOf(grid).performItemClick(0);
        Intent opened = shadowOf(collected).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(opened.getIntExtra("position", -1))).id);
    }

    @Test
    public void theMainScreensUserCentreSharesTheDefaultPicture() throws Exception {
        final ShowWallpaperFragmentActivty store = StoreDevice.start();
        Intent share = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        ResolveInfo weibo = new ResolveInfo();
        weibo.activityInfo = new ActivityInfo();
        weibo.activityInfo.packageName = "com.sina.weibo";
        weibo.activityInfo.name = "com.sina.weibo.composerinde.ComposerDispatchActivity";
        shadowOf(store.getPackageManager()).addResolveInfoForIntent(share, weibo);
        store.selectTab(4);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return store.findViewById(R.id.rl_share) != null;
            }
        });

        store.findViewById(R.id.rl_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("share");
        GridView targets = (GridView) sheet.getDialog().findViewById(R.id.grid_dialog_share);
        assertEquals(1, targets.getAdapter().getCount());
        targets.performItemClick(null, 0, 0);
        Uri picture = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("share_default.jpg", picture.getLastPathSegment());
        assertNotNull(BitmapFactory.decodeFile(StoreConfig.guideWallpaperDir + "share_default.jpg"));
    }

    @Test
    public void myDiyThemesListUnpublishAndDeleteAndTheAchievementsOpen() throws Exception {
        StoreDevice.start();
        StoreDevice.login();
        final JSONObject theme = new JSONObject().put("diy_usid", 7).put("title", "草稿");
        answer(new Call() {
            public void send(Response.Listener<Object> listener) {
                StoreApi.addPostRequest(ShowWallpaperFragmentActivty.requestQueue, StoreApiUrls.getHomeTopUrl("createapk"),
                        theme, Object.class, listener, null);
            }
        });
        Activity activity = open(UserInfoFragment.class);
        final ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list_diy_theme);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });
        DiyThemeResource first = (DiyThemeResource) list.getAdapter().getItem(1);
        assertEquals("雪夜DIY", first.resourceName);

        // unpublished, then published again
        View item = list.getAdapter().getView(1, null, list);
        item.findViewById(R.id.sold_out).performClick();
        assertEquals("已保密", ((TextView) item.findViewById(R.id.current_state)).getText().toString());
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverThemes().list.get(0).status == 0;
            }
        });
        item.findViewById(R.id.sold_out).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverThemes().list.get(0).status == 1;
            }
        });

        // the draft is deleted once confirmed, from the list and on the server
        list.getAdapter().getView(3, null, list).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverThemes().list.size() == 2;
            }
        });

        activity.findViewById(R.id.myAchievement).performClick();
        assertEquals(SunAchievementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs out in the user centre, confirmed, until it shows 未登录. */
    private static void logOut(Activity centre) throws Exception {
        final TextView name = (TextView) centre.findViewById(R.id.user_name);
        centre.findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "未登录".equals(name.getText().toString());
            }
        });
    }

    /** Registers a new phone on the login screen that the user centre opened. */
    private static void register(Activity centre, String name, String phone) throws Exception {
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
        UserActivityTest.register(Robolectric.buildActivity(UserActivity.class, login).setup().get(), name, phone);
    }

    /** The main screen on its user centre tab, user 7 logged in. */
    private static ShowWallpaperFragmentActivty userCentre() throws Exception {
        ShowWallpaperFragmentActivty main = StoreDevice.start();
        StoreDevice.login();
        main.selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The store's fragment screen showing the fragment, user 7 logged in on the main screen. */
    private static FragmentActivity open(Class<? extends Fragment> fragment) throws Exception {
        StoreDevice.start();
        StoreDevice.login();
        return Robolectric.buildActivity(ContentMoreActivity.class, new Intent()
                .putExtra("fragment_name", fragment.getName())).setup().get();
    }

    /** User 7's name as the server answers for the profile. */
    private static String serverName() throws Exception {
        return ((UserInfoResourceList) answer(new Call() {
            public void send(Response.Listener<Object> listener) {
                StoreApi.requestPersonal(ShowWallpaperFragmentActivty.requestQueue, 7, UserInfoResourceList.class, listener, null);
            }
        })).userInfoResource.name;
    }

    /** User 7's DIY themes as the server lists them. */
    private static DiyResourceList serverThemes() throws Exception {
        return (DiyResourceList) answer(new Call() {
            public void send(Response.Listener<Object> listener) {
                StoreApi.requestDiyList(ShowWallpaperFragmentActivty.requestQueue, 7, 8, 1, DiyResourceList.class, listener, null);
            }
        });
    }

    private interface Call {
        void send(Response.Listener<Object> listener);
    }

    private static Object answer(Call call) throws Exception {
        final Object[] answer = new Object[1];
        call.send(new Response.Listener<Object>() {
            public void onResponse(Object result) {
                answer[0] = result;
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }
}
