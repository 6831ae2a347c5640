package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.fragment.CategoryFragment;
import com.jalvaza.store.context.fragment.TopicActivity;
import com.jalvaza.store.context.fragment.WallpaperListFragment;
import com.jalvaza.store.context.fragment.WallpaperListFragment2;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.WallpaperSubClassCategory;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.view.HSViewTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The wallpaper lists, search, topic and message screens, each opening WallpaperPreviewActivity on its list.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListsTest {

    @Test
    public void aClassesWallpapersPageInAndATapOpensThePreviewOnThatList() throws Exception {
        StoreDevice.start();
        final WallpaperList activity = Robolectric.buildActivity(WallpaperList.class, new Intent()
                .putExtra("categoryId", "3").putExtra("categoryName", "风光")).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_category_wallpaper);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 16;
            }
        });
        // scrolled on until the third last wallpaper's row is the last one shown, the next page comes in
        grid.setSelection(8);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 20;
            }
        });
        grid.performItemClick(null, 17, 17);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(17, preview.getIntExtra("position", -1));
        assertEquals("极光", ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(17)).name);
    }

    @Test
    public void theTabsOfAClassShowAllItsHottestAndEachSubclass() throws Exception {
        StoreDevice.start();
        WallpaperSubClassCategory sunrise = new WallpaperSubClassCategory();
        sunrise.id = 31;
        sunrise.class_name = "日出日落";
        WallpaperSubClassCategory seasons = new WallpaperSubClassCategory();
        seasons.id = 32;
        seasons.class_name = "四季";
        ArrayList<WallpaperSubClassCategory> subclasses = new ArrayList<WallpaperSubClassCategory>();
        subclasses.add(sunrise);
        subclasses.add(seasons);
        WallpaperListTwo.addCategories(subclasses, 3);
        ActivityController<WallpaperListTwo> controller = Robolectric.buildActivity(WallpaperListTwo.class, new Intent()
                .putExtra("categoryId", "3").putExtra("categoryName", "风光")).setup();
        final WallpaperListTwo activity = controller.get();
        ViewGroup tabs = (ViewGroup) ((HSViewTab) activity.findViewById(R.id.hs_view)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("最热", ((TextView) tabs.getChildAt(1)).getText().toString());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(16, wallpapers(activity, pager, 0).length);

        tabs.getChildAt(1).performClick();
        WallpaperResource[] hottest = wallpapers(activity, pager, 1);
        assertEquals("麦田", hottest[0].name);

        tabs.getChildAt(3).performClick();
        WallpaperResource[] seasonal = wallpapers(activity, pager, 3);
        assertEquals(10, seasonal.length);
        assertEquals("枫叶", seasonal[9].name);

        // turned, the screen is built anew with the same tabs
        controller.recreate();
        assertEquals(4, ((ViewGroup) ((HSViewTab) controller.get().findViewById(R.id.hs_view)).getChildAt(0)).getChildCount());
    }

    @Test
    public void aCategoryShowsItsNewestHottestAndSubclassesEachOpeningItsList() throws Exception {
        StoreDevice.start();
        ArrayList<WallpaperSubClassCategory> subclasses = new ArrayList<WallpaperSubClassCategory>();
        WallpaperSubClassCategory sunrise = new WallpaperSubClassCategory();
        sunrise.id = 31;
        sunrise.class_name = "日出日落";
        subclasses.add(sunrise);
        final ContentMoreActivity activity = Robolectric.buildActivity(ContentMoreActivity.class, new Intent()
                .putExtra("fragment_name", CategoryFragment.class.getName()).putExtra("classId", "3")
                .putExtra("subclass", subclasses)).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_category_wallpaper_list);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(16, wallpapers(activity, pager, 0).length);
        pager.setCurrentItem(2);
        idle();
        final ListView list = (ListView) activity.findViewById(R.id.lv_category_list);
        assertEquals("日出日落", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title_category_list)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_wallpaper);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 4;
            }
        });
        ((LinearLayout) grid.getChildAt(1)).getChildAt(2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, preview.getIntExtra("position", -1));
        assertEquals("雪山", ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(5)).name);
        assertTrue(WallpaperPreviewActivity.previewHelper instanceof WallpaperListFragment);
    }

    @Test
    public void aTopicShowsItsHeaderAndWallpapersAndReloadsWhenPulledDown() throws Exception {
        StoreDevice.start();
        final WallpaperTopicListTwo activity = Robolectric.buildActivity(WallpaperTopicListTwo.class, new Intent()
                .putExtra("topicId", 311).putExtra("topicName", "山水之间").putExtra("describle", "远山与湖")
                .putExtra("topicIcon", "http://i1.resources.example/topic/311.png")).setup().get();
        final PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_topic_wallpaper);
        final ListView list = refresh.getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("远山与湖", ((TextView) activity.findViewById(R.id.topic_detail)).getText().toString());
        StoreDevice.pull(refresh);
        assertTrue(refresh.isRefreshing());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        ((LinearLayout) list.getChildAt(2)).getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, preview.getIntExtra("position", -1));
        assertEquals("小狗", ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(3)).name);
        assertSame(activity, WallpaperPreviewActivity.previewHelper);
    }

    @Test
    public void theWallpaperTopicsLoadAndATapOpensTheTopicsList() throws Exception {
        StoreDevice.start();
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, new Intent()
                .putExtra(TopicActivity.EXTRA_TYPE, 10001)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("山水之间", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperTopicListTwo.class.getName(), topic.getComponent().getClassName());
        assertEquals(311, topic.getIntExtra("topicId", 0));
        assertEquals("远山与湖", topic.getStringExtra("describle"));
    }

    @Test
    public void theWallpaperTabsShowTheNewestPageByPageTheHottestAndTheCategories() throws Exception {
        StoreDevice.start();
        // the main screen's first tab
        final ShowWallpaperFragmentActivty activity = StoreDevice.start();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        Intent preview = openSecondNewest(activity);
        assertEquals(1, preview.getIntExtra("position", -1));
        assertTrue(preview.getBooleanExtra("vertical", false));
        // the preview asks the list for its next page
        final boolean[] loaded = new boolean[1];
        WallpaperPreviewActivity.previewHelper.onAction(0, new PagedLoader.LoadCallback() {
            public void onResult(boolean isLoadSuccess, int code) {
                loaded[0] = isLoadSuccess;
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0] && WallpaperPreviewActivity.resourceList.size() == 25;
            }
        });

        pager.setCurrentItem(1);
        idle();
        WallpaperListFragment2 hottest = (WallpaperListFragment2) pager.getAdapter().instantiateItem(pager, 1);
        final ListView hot = ((PullToRefreshListView) hottest.getView().findViewById(R.id.pull_refresh_list_new_wallpaper))
                .getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter().getCount() == 8 && hot.getChildCount() > 0;
            }
        });
        ((LinearLayout) hot.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(activity).getNextStartedActivity();
        assertEquals("小狗", ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(0)).name);

        pager.setCurrentItem(2);
        idle();
        final ListView categories = (ListView) activity.findViewById(R.id.lv_wallpaper_category);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return categories.getAdapter().getCount() == 2 && categories.getChildCount() == 2;
            }
        });
        categories.getChildAt(1).findViewById(R.id.store_item_wallpaper_box_1).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryFragment.class.getName(), category.getStringExtra("fragment_name"));
        assertEquals("3", category.getStringExtra("classId"));
        assertEquals(2, ((ArrayList<?>) category.getSerializableExtra("subclass")).size());
    }

    @Test
    public void aSearchListsTheWallpapersNamedWithTheWordAndATapOpensThePreview() throws Exception {
        StoreDevice.start();
        final WallpaperResSearch activity = Robolectric.buildActivity(WallpaperResSearch.class).setup().get();
        activity.findViewById(R.id.list_search_go).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.list_search_edit)).setText("山");
        activity.findViewById(R.id.list_search_go).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1 && ((LinearLayout) list.getChildAt(0)).getChildAt(1).isShown();
            }
        });
        ((LinearLayout) list.getChildAt(0)).getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals("雪山", ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(1)).name);
        assertEquals(2, WallpaperPreviewActivity.resourceList.size());
        assertNull(WallpaperPreviewActivity.previewHelper);
    }

    @Test
    public void theUsersMessagesLoadAndOpenWhatTheyAreAbout() throws Exception {
        Activity main = StoreDevice.start();
        StoreDevice.login();
        // the server's user 8 (阿花) comments, replying to this user (7) and to another
        StoreApiUrls.postComment(main, 8, 104, 0, StoreConfig.deviceId, 5, "主题不错", 7, 1);
        StoreApiUrls.postComment(main, 8, 202, 0, StoreConfig.deviceId, 5, "湖真静", 7, 1);
        StoreApiUrls.postComment(main, 8, 203, 0, StoreConfig.deviceId, 5, "给别人的", 9, 1);
        final UserMessageListActivity activity = Robolectric.buildActivity(UserMessageListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_message_list)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2
                        && activity.getWallpaperCache().containsKey(202);
            }
        });
        assertEquals("湖真静", ((TextView) list.getChildAt(0).findViewById(R.id.context)).getText().toString());
        assertEquals("阿花", ((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.theme_icon).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("湖面", ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(0)).name);
        list.getChildAt(1).findViewById(R.id.theme_icon).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(104, opened.getIntExtra("ResourceId", 0));
    }

    /** Taps the second wallpaper of the wallpaper tabs' newest list once its first page is in: the preview's Intent. */
    public static Intent openSecondNewest(FragmentActivity activity) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        WallpaperListFragment2 newest = (WallpaperListFragment2) pager.getAdapter().instantiateItem(pager, 0);
        final ListView list = ((PullToRefreshListView) newest.getView().findViewById(R.id.pull_refresh_list_new_wallpaper))
                .getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 8;
            }
        });
        ((LinearLayout) list.getChildAt(0)).getChildAt(1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The wallpapers that the list fragment on a page of the pager loaded. */
    private static WallpaperResource[] wallpapers(FragmentActivity activity, ViewPager pager, int page) throws Exception {
        pager.setCurrentItem(page);
        idle();
        final Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        until(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = fragment.getView() == null ? null : (GridView) fragment.getView().findViewById(R.id.grid_wallpaper);
                return grid != null && grid.getAdapter() != null;
            }
        });
        BaseAdapter adapter = (BaseAdapter) ((GridView) fragment.getView().findViewById(R.id.grid_wallpaper)).getAdapter();
        List<WallpaperResource> found = new ArrayList<WallpaperResource>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            found.add((WallpaperResource) adapter.getItem(i));
        }
        return found.toArray(new WallpaperResource[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
