package com.jalvaza.store.context.fragment;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.gn.R;
import com.jalvaza.imagediy.module.my.DiyActivity;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.context.CategoryListActivity;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.context.SpecialTopicTheme;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    @Test
    public void theThemeHomeLoadsItsListsAndOpensThemesTopicsAndCategories() throws Exception {
        ShowWallpaperFragmentActivty store = StoreDevice.start();
        ((FragmentTabHost) store.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ShowWallpaperFragmentActivty.TAB_THEME);
        until(() -> store.getSupportFragmentManager().findFragmentByTag(ShowWallpaperFragmentActivty.TAB_THEME) != null);
        ThemeFragment home = (ThemeFragment) store.getSupportFragmentManager().findFragmentByTag(ShowWallpaperFragmentActivty.TAB_THEME);
        View hot = ((ThemeFragment.ThemePagerAdapter) home.viewPager.getAdapter()).pages.get(0);
        ListView hotList = ((PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list_new_theme)).getRefreshableView();

        // the hot themes (class 50054) under the header, whose daily hot is the first of the theme topics
        until(() -> hotList.getChildCount() == 2 && "冬日专题".equals(((TextView) hotList.findViewById(R.id.top_daily_hot)).getText()));
        hotList.getChildAt(1).findViewById(R.id.spcialtopic_item_1).performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(ResourceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("ResourceId", 0));

        // the header's daily hot opens its topic's themes, the topics and DIY themes their lists
        hotList.findViewById(R.id.top_daily_hot).performClick();
        Intent topic = shadowOf(store).getNextStartedActivity();
        assertEquals(SpecialTopicTheme.class.getName(), topic.getComponent().getClassName());
        ListView topicList = (ListView) Robolectric.buildActivity(SpecialTopicTheme.class, topic).setup().get()
                .findViewById(R.id.list_view);
        until(() -> topicList.getChildCount() == 2); // the topic's head, its two themes in a row
        assertEquals("星空", ((Resource) topicList.getChildAt(1).findViewById(R.id.spcialtopic_item_2).getTag(R.id.TAG_ID)).resourceName);
        hotList.findViewById(R.id.top_recommend).performClick();
        Intent topics = shadowOf(store).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals(10003, topics.getIntExtra(TopicActivity.EXTRA_TYPE, 0));
        hotList.findViewById(R.id.top_topic).performClick();
        assertEquals(DiyActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // the newest themes load when their page is shown
        home.viewPager.setCurrentItem(1);
        View newest = ((ThemeFragment.ThemePagerAdapter) home.viewPager.getAdapter()).pages.get(1);
        ListView newestList = ((PullToRefreshListView) newest.findViewById(R.id.pull_refresh_list_new_theme)).getRefreshableView();
        until(() -> newestList.getChildCount() == 1);
        newestList.getChildAt(0).findViewById(R.id.spcialtopic_item_2).performClick();
        assertEquals(102, shadowOf(store).getNextStartedActivityForResult().intent.getIntExtra("ResourceId", 0));

        // the theme categories load when their page is shown; one opens its themes
        home.viewPager.setCurrentItem(2);
        View categories = ((ThemeFragment.ThemePagerAdapter) home.viewPager.getAdapter()).pages.get(2);
        ListView categoryList = ((PullToRefreshListView) categories.findViewById(R.id.Grid_Category)).getRefreshableView();
        until(() -> categoryList.getChildCount() > 0);
        categoryList.getChildAt(0).findViewById(R.id.store_item_wallpaper_box_1).performClick();
        Intent category = shadowOf(store).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("50102", category.getStringExtra("classTwo"));
        CategoryListActivity themes = Robolectric.buildActivity(CategoryListActivity.class, category).setup().get();
        assertEquals("风景", ((TextView) themes.findViewById(R.id.list_title)).getText().toString());
        ListView themeList = (ListView) themes.findViewById(R.id.list_view);
        until(() -> themeList.getChildCount() == 1);
        assertEquals("雪夜", ((Resource) themeList.getChildAt(0).findViewById(R.id.spcialtopic_item_1).getTag(R.id.TAG_ID)).resourceName);
    }
}
