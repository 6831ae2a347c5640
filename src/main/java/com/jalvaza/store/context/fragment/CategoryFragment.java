/*
 * Builds a three-tab wallpaper browser for one category: a ViewPager holding two
 * WallpaperListFragment pages for the same classId (one of type TYPE_CLASS, one of
 * TYPE_CLASS_DOWNS) and a SubClassFragment page that receives the sub-category list, with a
 * PagerSlidingTabStrip bound to the pager. initViews must run before initData, because initData
 * sets the adapter on the pager and tab strip looked up there. The pages list and the loaded flag
 * are shared between initData and onDestroy.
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
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.model.WallpaperSubClassCategory;
import com.example.photopick.pager.PageFragmentAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment2{

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    PageFragmentAdapter pagerAdapter;
    List<Fragment> pages = new ArrayList<Fragment>();
    /**
     * Tab labels are matched to pages by index, so their order must follow the order in which
     * initData adds pages.
     */
    private String[] titles = new String[]{"最新", "最热", "专辑"};
    /**
     * Set once the adapter is built, so later initData calls never add a second set of pages.
     */
    boolean loaded;
    private boolean vertical;

    @Override
    protected void initViews() {

        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Logger.log("category list wallpaper --- >" + viewPager);
        // Views are looked up only on the first call, so a repeated initViews keeps the same pager
        // and tab strip objects.
        if(viewPager == null) {
            viewPager = (ViewPager) findView(R.id.vp_category_wallpaper_list);
            tabStrip = (PagerSlidingTabStrip) findView(R.id.sliding_tabs);
        }
        Logger.log("category list wallpaper --- >" + viewPager);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();

        Logger.log("category list wallpaper --- > " + args + " ");
        // On a repeat call the existing pages are kept and the adapter is only told to refresh.
        if(loaded) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        // Without arguments nothing is built and loaded stays false, so the pager never gets an
        // adapter.
        if (args != null) {
            vertical = args.getBoolean("vertical", false);
            // classId must be a decimal integer string, because Integer.parseInt below throws
            // NumberFormatException for null or non-numeric text.
            String classId = args.getString("classId");
            Serializable subClassList = args.getSerializable("subclass");

            WallpaperSubClassCategory defaultSub = new WallpaperSubClassCategory();
            defaultSub.class_name = "全部";
            WallpaperSubClassCategory defaultRecommend = new WallpaperSubClassCategory();
            defaultRecommend.class_name = "最热";

            pages.add(new WallpaperListFragment(ContentMoreActivity.requestQueue, Integer.parseInt(classId),
                    "最新", WallpaperListFragment.TYPE_CLASS,vertical));

            pages.add(new WallpaperListFragment(ContentMoreActivity.requestQueue, Integer.parseInt(classId),
                    "最热", WallpaperListFragment.TYPE_CLASS_DOWNS,vertical));

            Bundle params = new Bundle();
            Logger.log("isvertical --- > " + vertical);
            params.putBoolean("vertical", vertical);
            // The sub-category list is passed on unchanged; SubClassFragment casts it to an
            // ArrayList when it reads it.
            params.putSerializable("subclass", subClassList);
            Fragment fragment = Fragment.instantiate(getActivity(), SubClassFragment.class.getName(), params);
            pages.add(fragment);

            pagerAdapter = new PageFragmentAdapter(this.getChildFragmentManager(), pages, titles);
            viewPager.setAdapter(pagerAdapter);
            // setViewPager reads the pager's adapter, so the adapter is set on the pager before
            // the tab strip is bound to it.
            tabStrip.setIndicatorHeight((int) DensityUtils.dpToPx(1.5f));
            tabStrip.setTabPaddingLeftRight(0);
            tabStrip.setViewPager(viewPager);
            loaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("destroy category list fragment ? ");
        // Releases the references to the page fragments when this fragment is destroyed.
        pages.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_wallpaper;
    }


}
