package com.nordenex.quwensdk.ui.frg;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.adapter.MeetCategoryPagerAdapter;
import com.nordenex.quwensdk.utils.CategoryStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's entry DordaFenSDKMainFragment: the discover tabs with the content server's categories, a page fragment each
 * by its list URL, the order kept on the device; its red-packet button opens the promotion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class DiscoverMainFragmentTest {

    @Test
    public void entryShowsTheCategoriesAsTabsWithTheirPagesAndTheRedPacket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DordafenSDKApplication.init(app);
        FragmentActivity host = Robolectric.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class)
                .putExtra("FRG_NAME", DordaFenSDKMainFragment.class.getName())).setup().get();
        Fragment main = host.getSupportFragmentManager().findFragmentByTag(DordaFenSDKMainFragment.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment discover = main.getChildFragmentManager().findFragmentByTag(DiscoverMainFragment.class.getName());
        final ViewPager pager = (ViewPager) discover.getView().findViewById(R.id.vpNewsChosen);
        idleUntil(() -> pager.getAdapter().getCount() > 0);

        List<String> titles = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        for (Fragment page : ((MeetCategoryPagerAdapter) pager.getAdapter()).getFragments()) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(titles.size())));
            pages.add(page.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("推荐", "排行榜", "壁纸", "搞笑", "视频", "见面", "直播"), titles);
        String feed = "InterestBoutiqueChoiceFragment";
        assertEquals(Arrays.asList(feed, feed, "TimelineWebFragment", feed, feed, "InterestListFragment", "LiveListFragment"), pages);
        assertEquals("http://m.wallpaper-site.example/lock",
                ((MeetCategoryPagerAdapter) pager.getAdapter()).getFragments().get(2).getArguments().getString("WEB_PAGE_URL"));
        assertEquals("1,2,3,4,8,9", CategoryStorage.CategoryPrefs.getCategoryListString());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) discover.getView().findViewById(R.id.stlNewsChosen)).getChildAt(0);
        assertEquals("见面", ((TextView) tabs.getChildAt(5)).getText().toString());
        tabs.getChildAt(5).performClick();
        assertEquals(5, pager.getCurrentItem());

        View redPacket = main.getView().findViewById(R.id.imv_ad_red_package);
        assertEquals(View.VISIBLE, redPacket.getVisibility());
        redPacket.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, redPacket.getVisibility());
        assertEquals(RedPackageDialogFragment.class,
                main.getChildFragmentManager().findFragmentByTag("RedPackageDialogFragment").getClass());
    }
}
