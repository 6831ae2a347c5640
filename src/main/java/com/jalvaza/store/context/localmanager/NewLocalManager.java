/*
 * Hosts three local-content pages in a ViewPager under three tab titles, with a cursor image that
 * slides beneath the selected title. Tapping a title sets the pager's page, and the page change
 * listener then recolours the titles, sets the bottom bar state and calls moveCursor, which
 * animates from the previous tab to the new one and records it in currentIndex. The created
 * activity is kept in a static field, and its batch fields and methods are public so code outside
 * this class can switch between the batch bar and the single delete button.
 */
package com.jalvaza.store.context.localmanager;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.localmanager.livewallpaper.LocalWallpaperFragment;
import com.jalvaza.store.context.localmanager.livewallpaper.LiveWallpaperFragment;
import com.jalvaza.store.context.localmanager.livewallpaper.ThemeListFragment;

import java.util.ArrayList;
import java.util.List;

public class NewLocalManager extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and not cleared in onDestroy, so getInstance returns null before the first
     * onCreate and afterwards the most recently created activity.
     */
    private static NewLocalManager instance;

    public static NewLocalManager getInstance() {
        return instance;
    }

    private ViewPager viewPager;
    private List<Fragment> fragments;

    private TextView wallpaperTitle;
    private TextView liveWallpaperTitle;
    private TextView themeTitle;

    private ImageView cursor;
    /**
     * Left margin that centres the cursor inside one tab's third of the title bar.
     */
    private int cursorOffset = 0;
    private int cursorWidth;

    /**
     * Tab the cursor sits under; moveCursor reads it as the animation start and then overwrites
     * it.
     */
    private int currentIndex = 0;

    public RelativeLayout batchLayout; //底部批量操作栏
    public Button okButton;// 确定按钮
    public Button cancelButton;// 取消按钮
    public ImageView deleteButton;// 删除按钮（非批量状态下）
    public boolean batchMode = false; // 是否是批量处理状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Assigned before the layout loads, so getInstance already returns this activity while
        // initViews runs.
        instance = this;
        setContentView(R.layout.new_local_manager);
        initViews();
    }

    private void initViews() {

        batchLayout = (RelativeLayout) findViewById(R.id.batch_layout);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancle);
        deleteButton = (ImageView) findViewById(R.id.delete);

        wallpaperTitle = (TextView) findViewById(R.id.tv_wallpaper_title);
        liveWallpaperTitle = (TextView) findViewById(R.id.tv_livewallpaper_title);
        themeTitle = (TextView) findViewById(R.id.tv_theme_title);

        wallpaperTitle.setOnClickListener(this);
        liveWallpaperTitle.setOnClickListener(this);
        themeTitle.setOnClickListener(this);

        // The cursor is measured before the pager is set up because initViewPager calls
        // moveCursor, which uses cursorWidth and cursorOffset.
        initCursor();
        initViewPager();
    }

    /**
     * 初始化光标
     */
    private void initCursor() {

        cursor = (ImageView) findViewById(R.id.cursor);
        ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();

        // Cursor width is capped at a third of the screen: on a 1080 screen a layout width of 200
        // stays 200, while 500 would become 360.
        if (layoutParams.width > StoreConfig.screenWidth / 3) {
            cursorWidth = StoreConfig.screenWidth / 3;
        } else {
            cursorWidth = layoutParams.width;
        }

        ViewGroup.LayoutParams layoutParams1 = findViewById(R.id.ll_title).getLayoutParams();
        int titleWidth = layoutParams1.width;
        if (layoutParams1.width > StoreConfig.screenWidth) {
            titleWidth = StoreConfig.screenWidth;
        }
        // With a 1080 title bar and a 200 cursor, each third is 360 and the offset is (360 - 200)
        // / 2 = 80.
        cursorOffset = (titleWidth / 3 - cursorWidth) / 2;

        Matrix matrix = new Matrix();
        // Shifts the drawn image right by cursorOffset so the cursor starts centred under the
        // first title.
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * 初始化视图控制中心
     */
    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.localmanager_view_pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new LocalWallpaperFragment());
        fragments.add(new LiveWallpaperFragment());
        fragments.add(new ThemeListFragment());
        // The adapter gets the same list, so its order 0, 1, 2 matches the title indexes in
        // onClick and the colours in onPageSelected.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        // At this point currentIndex is already 0, so moveCursor(0) only sets the title colours
        // and starts no animation.
        viewPager.setCurrentItem(0);

        moveCursor(0);
    }

    @Override
    public void onClick(View v) {
        // 标题点击事件
        if (v.getId() == R.id.tv_wallpaper_title) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_livewallpaper_title) {
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.tv_theme_title) {
            viewPager.setCurrentItem(2);
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // With exactly three fragments, position is always 0 to 2, so the modulo leaves it
            // unchanged.
            int current = position % 3;
            return fragments.get(current);
        }
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int current = position % 3;

            // Only the first tab shows batch controls, and which one shows depends on batchMode;
            // the other two tabs hide both the batch bar and the delete button.
            if (current == 0) {
                wallpaperTitle.setTextColor(Color.parseColor("#ffffff"));
                liveWallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
                themeTitle.setTextColor(Color.parseColor("#50c4d3"));

                updateBatchVisibility();
            } else if (current == 1) {
                wallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
                liveWallpaperTitle.setTextColor(Color.parseColor("#ffffff"));
                themeTitle.setTextColor(Color.parseColor("#50c4d3"));

                hideBatchBar();
            } else if (current == 2) {
                wallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
                liveWallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
                themeTitle.setTextColor(Color.parseColor("#ffffff"));

                hideBatchBar();
            }
            moveCursor(current);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新底部操作条的显隐状态
     */
    public void updateBatchVisibility() {

        // In batch mode the bar replaces the single delete button; outside it only the delete
        // button shows.
        if (batchMode) {
            batchLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            batchLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部批量操作栏
     */
    public void hideBatchBar(){
        batchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * 移动光标
     * @param i 页卡索引
     */
    private void moveCursor(int i) {

        Animation animation = null;
        // offset is the width of one tab slot: with cursorWidth 200 and cursorOffset 80, offset is
        // 360 and one is 720.
        int offset = cursorWidth + cursorOffset * 2;
        int one = offset * 2;   // 页卡1-》页卡3偏移量

        if (i == 0) {
            wallpaperTitle.setTextColor(Color.parseColor("#ffffff"));
            liveWallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
            themeTitle.setTextColor(Color.parseColor("#50c4d3"));

            // Animations run from the previous tab's position to the new one, so going from tab 2
            // to tab 0 slides from 720 back to 0.
            if (currentIndex == 1) {
                animation = new TranslateAnimation(offset, 0, 0, 0);    // 动画初始结束位置
            } else if (currentIndex == 2) {
                animation = new TranslateAnimation(one, 0, 0, 0);
            }
        } else if (i == 1) {
            wallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
            liveWallpaperTitle.setTextColor(Color.parseColor("#ffffff"));
            themeTitle.setTextColor(Color.parseColor("#50c4d3"));

            if (currentIndex == 0) {
                // Starting from tab 0 the animation begins at cursorOffset, e.g. 80 to 360 when
                // going to tab 1.
                animation = new TranslateAnimation(cursorOffset, offset, 0, 0);
            } else if (currentIndex == 2) {
                animation = new TranslateAnimation(one, offset, 0, 0);
            }
        } else if (i == 2) {
            wallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
            liveWallpaperTitle.setTextColor(Color.parseColor("#50c4d3"));
            themeTitle.setTextColor(Color.parseColor("#ffffff"));

            if (currentIndex == 0) {
                animation = new TranslateAnimation(cursorOffset, one, 0, 0);
            } else if (currentIndex == 1) {
                animation = new TranslateAnimation(offset, one, 0, 0);
            }
        }

        // Set before the animation starts, so a later call with the same index matches no case and
        // only resets the colours.
        currentIndex = i;
        if (animation != null) {
            animation.setFillAfter(true);   // 动画执行完毕后停留在结束位置
            animation.setDuration(300);  // 动画时间
            cursor.startAnimation(animation);
        }
    }
}
