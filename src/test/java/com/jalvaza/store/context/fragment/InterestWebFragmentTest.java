package com.jalvaza.store.context.fragment;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.showfragment.MenuDrawer;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.frg.DiscoverMainFragment;
import com.nordenex.quwensdk.ui.frg.DordaFenSDKMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's interest page: the content SDK's discover tabs under the store's title bar, whose menu button opens the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InterestWebFragmentTest {

    @Test
    public void embedsTheDiscoverTabsAndOpensTheMenu() throws Exception {
        LauncherSettings.setFirstStart(RuntimeEnvironment.getApplication(), false);
        ShowWallpaperFragmentActivty store = StoreDevice.start();
        store.setHasMessage(true);
        // a host of the content SDK's fragments (they need its BaseActivity2), over the store's main screen
        FragmentActivity host = Robolectric.buildActivity(ContentActivity.class, new Intent(store, ContentActivity.class)
                .putExtra("FRG_NAME", InterestWebFragment.class.getName())).setup().get();
        InterestWebFragment interest = (InterestWebFragment) host.getSupportFragmentManager()
                .findFragmentByTag(InterestWebFragment.class.getName());
        assertEquals(View.VISIBLE, interest.getView().findViewById(R.id.red_point).getVisibility());

        Fragment sdk = interest.getChildFragmentManager().findFragmentById(R.id.fl_dordafen_content);
        assertTrue(sdk instanceof DordaFenSDKMainFragment);
        assertEquals("no red packet here", View.GONE, sdk.getView().findViewById(R.id.imv_ad_red_package).getVisibility());
        idleUntil(() -> sdk.getChildFragmentManager().findFragmentByTag(DiscoverMainFragment.class.getName()) != null);
        final ViewPager tabs = (ViewPager) sdk.getChildFragmentManager().findFragmentByTag(DiscoverMainFragment.class.getName())
                .getView().findViewById(R.id.vpNewsChosen);
        idleUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() > 0);
        assertEquals("推荐", tabs.getAdapter().getPageTitle(0));

        interest.getView().findViewById(R.id.ring_top_title_menu).performClick();
        assertEquals(View.GONE, interest.getView().findViewById(R.id.red_point).getVisibility());
        assertFalse(store.hasMessage());
        final MenuDrawer drawer = ShowWallpaperFragmentActivty.menuDrawer;
        StoreDevice.until(() -> {
            drawer.computeScroll(); // the frames that slide the menu in
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
