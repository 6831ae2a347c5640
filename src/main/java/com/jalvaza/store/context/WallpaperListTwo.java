/*
 * Shows a wallpaper category as a row of tabs above a swipeable pager, with one list fragment per
 * tab. A caller first fills the shared static category list through addCategories, which puts two
 * fixed tabs before the sub-categories, and then starts this activity. onCreate reads the intent
 * and builds one fragment per stored category, and all of them share one Volley request queue. The
 * tab strip and pager keep each other in step: a page swipe selects the tab and a tab tap moves
 * the pager. The static list outlives a recreated activity and is emptied only when the activity
 * finishes.
 */
package com.jalvaza.store.context;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.store.context.fragment.WallpaperListFragment;
import com.jalvaza.store.model.WallpaperSubClassCategory;
import com.jalvaza.store.view.HSViewTab;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WallpaperListTwo extends FragmentActivity implements HSViewTab.OnTabSelectListener {
    /**
     * Set true by addCategories and reset in onDestroy only when the activity is finishing.
     */
    public static boolean categoriesReady;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Static so it can be filled before the activity exists and read by the static adapter's
     * getCount; it is shared by every instance.
     */
    private static List<WallpaperSubClassCategory> categories = new ArrayList<WallpaperSubClassCategory>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    // The two fixed tabs ("all" and "hottest") precede the sub-categories
    private int tabOffset = 2;

    private HSViewTab tabView;

    private String title;
    private String categoryId;
    private int initialIndex;

    private RequestQueue requestQueue;
    private static WallpaperListTwo instance;


    /**
     * Appends rather than replaces: first two fixed entries that both carry parentId, then every
     * sub-category in order, so sub-category k lands at position k + 2. Must run before onCreate,
     * since initViews builds tabs only from what is stored here.
     */
    public static void addCategories(List<WallpaperSubClassCategory> sl, int parentId) {
        categoriesReady = true;

        WallpaperSubClassCategory c = new WallpaperSubClassCategory();
        c.class_name = "全部";
        c.id = parentId;
        categories.add(c);

        c = new WallpaperSubClassCategory();
        c.class_name = "最热";
        c.id = parentId;
        categories.add(c);

        for (int i = 0; i < sl.size(); i++) {
            categories.add(sl.get(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_list_two);
        instance = this;
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        readIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        fragments.clear();
        // Categories are dropped only on a real finish; during a configuration change they stay so
        // the recreated activity rebuilds the same tabs.
        if (isFinishing()) {
            categories.clear();
            categoriesReady = false;
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager = null;


        // Stops the queue that every fragment was handed, halting its dispatch once the screen is
        // gone.
        requestQueue.stop();
        requestQueue = null;


        instance = null;

    }

    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("categoryName");
        categoryId = intent.getStringExtra("categoryId");
        // -1 means no tab was requested and opens the first tab. Any other index counts
        // sub-categories only, so index 3 becomes tab 5, past the two fixed tabs.
        initialIndex = intent.getIntExtra("index", -1);
        if (initialIndex == -1) {
            initialIndex = 0;
        } else {
            initialIndex = initialIndex + tabOffset;
        }
    }


    private void initViews() {

        ImageView statusBarSpace = (ImageView) findViewById(R.id.image_padding_wallpaper_child);
        // Sizes an empty view to the status bar offset so the content below starts under the
        // status bar.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FileProviderUtils.getStatusBarOffset(this));
        statusBarSpace.setLayoutParams(linearParams);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabView = (HSViewTab) findViewById(R.id.hs_view);
        viewPager = (ViewPager) findViewById(R.id.pager);

        ((TextView) findViewById(R.id.title)).setText(title);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabView.setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<String> titleList = new ArrayList<String>();
        // Tab type follows position: 0 is the first fixed tab, 1 the second, and every later entry
        // a second-level sub-category. Titles and fragments are added in the same order, so tab i
        // shows fragment i.
        for (int i = 0; i < categories.size(); i++) {
            titleList.add(categories.get(i).class_name);
            if (i == 0) {
                fragments.add(new WallpaperListFragment(requestQueue, categories.get(i).id, categories.get(i).class_name, WallpaperListFragment.TYPE_CLASS));
            } else if (i == 1) {
                fragments.add(new WallpaperListFragment(requestQueue, categories.get(i).id, categories.get(i).class_name, WallpaperListFragment.TYPE_CLASS_DOWNS));
            } else {
                fragments.add(new WallpaperListFragment(requestQueue, categories.get(i).id, categories.get(i).class_name, WallpaperListFragment.TYPE_SECOND_LEVEL));
            }
        }


        // The adapter already holds this same list object, so after filling it only a change
        // notice is needed.
        pagerAdapter.notifyDataSetChanged();


        tabView.setListData(titleList);
        tabView.setOnSelectChangeListener(this);
        // Both the strip and the pager are moved to the tab computed in readIntent.
        tabView.setSelect(initialIndex);
        viewPager.setCurrentItem(initialIndex);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(View v, int position) {
        viewPager.setCurrentItem(position);
    }


    /**
     * Serves fragments straight from the list the activity passes in, holding the same list rather
     * than a copy. Its page count comes from the static category list, which initViews matched
     * with one fragment per entry.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns generic numbered titles such as TAB 1; the names users see are set on the
            // tab strip instead.
            return "TAB " + (position + 1);
        }
    }


}
