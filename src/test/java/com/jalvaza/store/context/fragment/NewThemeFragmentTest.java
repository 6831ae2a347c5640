package com.jalvaza.store.context.fragment;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.model.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewThemeFragmentTest {

    @Test
    public void theUsersCollectedThemesLoadAndReloadWhenPulledDown() throws Exception {
        Activity main = StoreDevice.start();
        StoreDevice.login();
        collect(main, 102, 0);
        collect(main, 103, 0);
        final Activity activity = Robolectric.buildActivity(ContentMoreActivity.class, new Intent()
                .putExtra("fragment_name", NewThemeFragment.class.getName())).setup().get();
        final PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_new_theme);
        final ListView list = refresh.getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
            }
        });
        View first = list.getChildAt(0).findViewById(R.id.spcialtopic_item_1);
        assertEquals("星空", ((Resource) first.getTag(R.id.TAG_ID)).resourceName);
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("ResourceId", 0));

        // taken back from the collection, the theme is gone once the list is pulled down
        collect(main, 102, 1);
        StoreDevice.pull(refresh);
        assertTrue(refresh.isRefreshing());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing() && list.getChildCount() == 1 && ((Resource) list.getChildAt(0)
                        .findViewById(R.id.spcialtopic_item_1).getTag(R.id.TAG_ID)).resourceId == 103;
            }
        });
        assertEquals(View.INVISIBLE, ((View) list.getChildAt(0).findViewById(R.id.theme_name_2).getParent()).getVisibility());
    }

    @Test
    public void theWebStoreLoadsItsPage() throws Exception {
        StoreDevice.start();
        // the page stays where the last screen put it (a horoscope banner sets its own): start from the store's
        WebStoreFragment.setUrl(StoreApiUrls.getHomeTopUrl("tinkle"));
        Activity activity = Robolectric.buildActivity(ContentMoreActivity.class, new Intent()
                .putExtra("fragment_name", WebStoreFragment.class.getName()).putExtra("categoryName", "精品")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.ring_webview);
        assertEquals(StoreApiUrls.getHomeTopUrl("tinkle"), shadowOf(web).getLastLoadedUrl());
    }

    /** Collects a theme (status 0) or takes it back (1), and waits for the answer. */
    private static void collect(Activity activity, int themeId, int status) throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        UserApi.collectResource(activity, themeId, 1, status);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
    }
}
