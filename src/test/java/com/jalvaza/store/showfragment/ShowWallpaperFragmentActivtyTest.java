package com.jalvaza.store.showfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.context.OneKeyWallpaperActivity;
import com.jalvaza.store.context.fragment.InterestWebFragment;
import com.jalvaza.store.context.fragment.LocalManagerFragment;
import com.jalvaza.store.context.fragment.ThemeFragment;
import com.jalvaza.store.context.fragment.UserInfoFragment2;
import com.jalvaza.store.context.fragment.WallpaperTabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowWallpaperFragmentActivtyTest {

    @Test
    public void firstStartShowsTheGuideThenTheTabsAndTheMenu() throws Exception {
        ShowWallpaperFragmentActivty store = StoreDevice.start();
        // each tab shows its page, in the order selectTab's callers count them
        Class<?>[] tabPages = { WallpaperTabsFragment.class, ThemeFragment.class, InterestWebFragment.class,
                LocalManagerFragment.class, UserInfoFragment2.class };
        for (int i = 0; i < tabPages.length; i++) {
            store.selectTab(i);
            Class<?> page = tabPages[i];
            StoreDevice.until(() -> page.isInstance(store.getSupportFragmentManager().findFragmentById(R.id.tab_content)));
        }

        // the guide covers the screen and keeps the menu shut until its last page's button closes it
        View guide = store.findViewById(R.id.preview_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        MenuDrawer drawer = ShowWallpaperFragmentActivty.menuDrawer;
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.slide_guide_viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        StoreDevice.until(() -> guide.findViewById(R.id.operation) != null);
        guide.findViewById(R.id.operation).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // the menu opens and starts the screens nothing else starts
        drawer.openMenu();
        StoreDevice.until(() -> {
            drawer.computeScroll(); // the frames that slide the menu in
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView menu = (ListView) store.findViewById(R.id.menu_list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(OneKeyWallpaperActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // a later start goes straight to the tabs
        ShowWallpaperFragmentActivty again = Robolectric.buildActivity(ShowWallpaperFragmentActivty.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.preview_guide).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ShowWallpaperFragmentActivty.menuDrawer.getDrawerLockMode(GravityCompat.START));
    }
}
