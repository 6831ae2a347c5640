/*
 * Hosts three tabs in a ViewPager: two instances of the wallpaper list fragment that differ only
 * by their "type" argument, and a category page. When a page is selected, the pager listener calls
 * refresh() on it if it implements Refreshable, which is how a list triggers its first data load.
 */
package com.jalvaza.store.context.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.jalvaza.gn.R;
import com.jalvaza.imagediy.common.util.DensityUtils;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.example.photopick.pager.PageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTabsFragment extends BaseFragment2 {
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    PageFragmentAdapter pagerAdapter;

    Fragment newestFragment;
    Fragment hotFragment;
    Fragment categoryFragment;

    List<Fragment> pages = new ArrayList<Fragment>();

    @Override
    protected int getLayoutId() {
        return R.layout.livewallpaper_store;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.sliding_tabs);
        // Tab titles are given in page order, so they have to match the order in which fragments
        // are added to pages below.
        pagerAdapter = new PageFragmentAdapter(getChildFragmentManager(), pages, new String[]{"最新", "最热", "分类"});
        // 最新壁纸
        newestFragment = Fragment.instantiate(getContext(), WallpaperListFragment2.class.getName(), null);
        // 最热壁纸
        Bundle bundle = new Bundle();
        // The newest list gets no bundle and keeps its default type; this one requests
        // "recommend".
        bundle.putString("type", "recommend");
        hotFragment = Fragment.instantiate(getContext(), WallpaperListFragment2.class.getName(), bundle);
        // 壁纸分类页面
        categoryFragment = Fragment.instantiate(getContext(), WallpaperCategoryFragment.class.getName(), null);



        findView(R.id.wallpaper_top_title_menu).setVisibility(View.GONE);
        findView(R.id.wallpaper_top_title_search).setVisibility(View.GONE);

        pages.add(newestFragment);
        pages.add(hotFragment);
        pages.add(categoryFragment);
        viewPager.setAdapter(pagerAdapter);
        // The listener is registered between the two setCurrentItem calls, so only the switch back
        // to page 0 reaches onPageSelected, calling refresh() on the newest list and starting its
        // first load.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                Fragment fragment = pages.get(arg0);
                // Pages that do not implement Refreshable are skipped.
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            }
        });

        viewPager.setCurrentItem(0);
        // 1.5 dp converted to pixels for the indicator height.
        tabStrip.setIndicatorHeight((int) DensityUtils.dpToPx(1.5f));
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initData() {
    }

    /**
     * viewPage是否gong设置了对应的fragment 可以设置刷新接口
     */
    public interface Refreshable {
        /**
         * Called each time the page becomes selected; the implementation decides whether a load is
         * needed.
         */
        public void refresh();
    }

}
