package com.jalvaza.store.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvaza.gn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void theShareSheetListsTheTargetsAndSendsToTheOneChosen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "秀壁纸");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addResolveInfoForIntent(share, target("com.android.mms", "com.android.mms.ui.ComposeMessageActivity", "短信"));
        packages.addResolveInfoForIntent(share, target("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", "微博"));
        packages.addResolveInfoForIntent(share, target("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "发送给朋友"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        packages.installPackage(wechat);

        ShareHelper.showShareDialog(activity, share);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment sheet = (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        GridView grid = (GridView) sheet.getDialog().findViewById(R.id.grid_dialog_share);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        assertEquals("the known apps and the WeChat timeline", 3, grid.getAdapter().getCount());
        assertEquals("微博", label(grid, 0));
        assertEquals("朋友圈", label(grid, 2));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getComponent().getPackageName());
        assertEquals("秀壁纸", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String label(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_item_share_adapter))
                .getText().toString();
    }

    private static ResolveInfo target(String packageName, String activity, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        info.nonLocalizedLabel = label;
        return info;
    }
}
