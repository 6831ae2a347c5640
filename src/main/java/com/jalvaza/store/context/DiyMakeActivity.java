/*
 * Runs a four-page wizard for making a custom theme: pick a wallpaper, pick icons, pick a disk
 * style, then preview and create. Before showing anything, onCreate compares the user's allowed
 * theme count with the number already made. If the limit is reached, a blocking dialog closes the
 * activity. The first page fills a grid with online wallpapers fetched 16 at a time through a
 * Volley callback, which posts a Message to LoadHandler so the views are updated on the main
 * thread. A wallpaper can also be a locally picked image cropped to 9:8. When page 3 (the last) is
 * selected, all earlier selections are pushed into the create view.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.imagediy.common.util.LogUtil;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.adapter.WallpaperGridAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.crop.CropLauncher;
import com.jalvaza.store.listener.OnFailListener;
import com.jalvaza.store.model.Resource;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.DiyCreateView;
import com.jalvaza.store.view.DiyIconSelectView;
import com.jalvaza.store.view.DiyViewPaper;
import com.jalvaza.store.view.DiyWallpaperSelectView;
import com.example.imageloader.utils.FileProviderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *         异形主题制作界面
 */
public class DiyMakeActivity extends Activity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private DiyViewPaper viewPager;
    private List<View> pageViews = new ArrayList<View>();
    private TextView stepOne;
    private TextView stepTwo;
    private TextView stepThree;
    private TextView stepFour;
    private DiyWallpaperSelectView wallpaperSelectView;
    private DiyIconSelectView iconSelectView;
    private DiyIconSelectView diskSelectView;
    private DiyCreateView createView;
    /**
     * File URI of the latest cropped image. Setting it clears selectedWallpaper, and picking an
     * online wallpaper clears it, so at most one wallpaper source is set at a time.
     */
    private Uri croppedUri;
    /**
     * Online wallpaper picked from the grid. It takes precedence over croppedUri when the preview
     * page is filled.
     */
    private WallpaperResource selectedWallpaper;
    private ImageView wallpaperImage;
    
    private View defaultBgView;

    private List<Resource> resources = new ArrayList<Resource>();
    private GridView onlineGrid;
    private WallpaperGridAdapter wallpaperAdapter;

    /**
     * Page number for the next list request. It starts at 1 and only advances after a successful
     * response, so a retry after a failure asks for the same page again.
     */
    private int nextPage = 1;
    /**
     * Total number of wallpapers reported by the server. loadMore stops requesting once resources
     * holds this many.
     */
    private int totalCount;
    private View loadingView;
    private ProgressBar loadingBar;
    /**
     * True while a list request is in flight. It is set in loadWallpapers and cleared by
     * LoadHandler, which keeps scroll events from starting overlapping requests.
     */
    private boolean loading = false;
    private View loadFailView;
    private View previewLayout;
    private ImageView onlineWallpaperView;
    private Button nextButton;
    private LoadHandler handler;
    /**
     * Page whose step indicator is currently drawn as pressed. It is used to reset that indicator
     * before the new page's indicator is highlighted.
     */
    private int currentStep;

    /** 当前的网络请求 */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created here, on the main thread, so it is bound to the main looper. It
        // exists even when the limit check below returns early.
        handler = new LoadHandler();

        UserInfoResource userInfo = PackageCache.userInfo;

        // If the limit is reached, no layout is set and none of the views are created. The dialog
        // is the only UI, and its button finishes the activity.
        if (!canCreateTheme()) {
            showLimitDialog();
            return;
        }

        setContentView(R.layout.diy_make_layout);
        initViews();
        initListeners();
        loadWallpapers(null);
    }

    /**
     * 显示超出限制dialog
     */
    private void showLimitDialog() {
        // The message embeds the allowed count and the used count as they are at the moment the
        // dialog is built. The dialog cannot be cancelled, so the only way out is the button,
        // which calls finish().
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Setting_Style_Dialog).setTitle(R.string.tip)
                .setMessage(

                        "您的主题制作数量已超过上限，请删除旧主题再制作或是"
                                + "根据以下规则提升主题制作数量上限！\r\n"
                                + "\r\n" + "具体规则如下：\r\n" + "当您注册账号时可制作主题数量为10。\r\n"
                                + "自您注册之日起每过7天可制作主题数量上限+1。\r\n" + "每十条来自他人评论您制作主题的评论数，您的可制作主题数量上限+1。\r\n\r\n"

                                + "您当前可制作主题数量：" + getAllowedThemeCount() + "\r\n"
                                + "您当前已制作主题数：" + PackageCache.userInfo.user_theme_count

                                + "\r\n\r\n"
                                + "如您有任何疑问，请加入QQ群123456789联系客服咨询！"

                ).setPositiveButton("好的，已了解", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create();

        dialog.show();
    }

    /**
     * 获取用户允许制作的主题数量
     */
    private int getAllowedThemeCount() {
        try {
            UserInfoResource userInfo = PackageCache.userInfo;
            // An empty comment count is treated as 0. A non-numeric value throws, and the catch
            // below then returns 0.
            int themeCommentCount = TextUtils.isEmpty(userInfo.user_theme_comment_count) ? 0 : Integer
                    .valueOf(userInfo.user_theme_comment_count);

            // 用户注册时间
            String userRegTime = userInfo.user_reg_time.substring(0, 10);
            // The registration time is assumed to start with a yyyy-MM-dd date, so both strings
            // split into year, month and day parts on "-".
            String curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            String[] split1 = userRegTime.split("-");
            int yearScore = 0;
            int monthScore = 0;
            int dayScore = 0;
            if (split1 != null) {
                String[] curTimeArray = curTime.split("-");
                int regYear = Integer.valueOf(split1[0]);
                int regMonth = Integer.valueOf(split1[1]);
                int regDay = Integer.valueOf(split1[2]);

                int curYear = Integer.valueOf(curTimeArray[0]);
                int curMonth = Integer.valueOf(curTimeArray[1]);
                int curDay = Integer.valueOf(curTimeArray[2]);

                // Each part's difference is turned into weeks separately, with integer division
                // truncating toward zero. For example, one year, two months and three days apart
                // gives 365/7=52, 60/7=8 and 3/7=0, so 60 weeks. With 25 comments the total is 10
                // + 25/10 + 60 = 72. A negative month difference subtracts, e.g. -9 months gives
                // -270/7 = -38.
                yearScore = (curYear - regYear) * 365 / 7;
                monthScore = (curMonth - regMonth) * 30 / 7;
                dayScore = (curDay - regDay) / 7;

                Logger.log("user cur theme --- > " + yearScore + " " + monthScore + " " + dayScore);
            }
            // 新注册用户，默认赠送10个名额
            int themeScore = 10 + themeCommentCount / 10 + (yearScore + monthScore + dayScore);
            Logger.log("user cur theme --- > " + userInfo.user_theme_count + " " + userRegTime + " "
                    + userInfo.user_theme_comment_count + " " + themeScore);

            return themeScore;
        } catch (Exception e) {
            // Any parse failure or missing user data (null userInfo or a registration string
            // shorter than 10 characters) makes the allowed count 0.
            return 0;
        }
    }

    /**
     * 用户是否还能制作主题：比较已制作主题数量和允许制作数量。
     */
    private boolean canCreateTheme() {
        try {
            UserInfoResource userInfo = PackageCache.userInfo;
            // Creation is allowed only while the allowed count is strictly greater than the themes
            // already made. With 72 allowed and 72 made, the result is false.
            return getAllowedThemeCount() > Integer.valueOf(userInfo.user_theme_count) ? true : false;
        } catch (Exception e) {
            // If the used count cannot be read, for example null or non-numeric, the user is
            // allowed to continue.
            return true;
        }

    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // 适应沉浸模式
        ((ImageView) findViewById(R.id.image_padding_theme_make)).setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StoreUtils.getStatusBarOffset(this)));

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        viewPager = (DiyViewPaper) findViewById(R.id.view_pager);
        stepOne = (TextView) findViewById(R.id.one);
        stepTwo = (TextView) findViewById(R.id.two);
        stepThree = (TextView) findViewById(R.id.three);
        stepFour = (TextView) findViewById(R.id.four);
        stepOne.setOnClickListener(this);
        stepTwo.setOnClickListener(this);
        stepThree.setOnClickListener(this);
        stepFour.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 选择壁纸界面初始化
        wallpaperSelectView = (DiyWallpaperSelectView) inflater.inflate(R.layout.diy_wallpaper_select_layout, null);
        // These children are looked up inside the inflated wallpaper page, not the activity
        // layout, because that page is not attached to the window yet.
        previewLayout = wallpaperSelectView.findViewById(R.id.preview_layout);
        wallpaperImage = (ImageView) wallpaperSelectView.findViewById(R.id.wallpaper_select);
        onlineWallpaperView = (ImageView) wallpaperSelectView.findViewById(R.id.online_wallpaper);
        loadingBar = (ProgressBar) wallpaperSelectView.findViewById(R.id.pb_loading);
        loadingView = wallpaperSelectView.findViewById(R.id._loading);
        loadFailView = wallpaperSelectView.findViewById(R.id.load_false);
        defaultBgView =  wallpaperSelectView.findViewById(R.id.default_bg);
        wallpaperImage.setOnClickListener(this);
        onlineGrid = (GridView) wallpaperSelectView.findViewById(R.id.online_wallpaper_gridview);
        nextButton = (Button) wallpaperSelectView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        pageViews.add(wallpaperSelectView);

        // 图标选择
        iconSelectView = (DiyIconSelectView) inflater.inflate(R.layout.diy_icon_select_layout, null);
        // Both icon pages use the same layout and differ only in the request name they are given,
        // so one view lists icons and the other lists disks.
        iconSelectView.setRequestName("icolist");
        iconSelectView.setViewPaper(viewPager);

        pageViews.add(iconSelectView);
        diskSelectView = (com.jalvaza.store.view.DiyIconSelectView) inflater.inflate(R.layout.diy_icon_select_layout,
                null);
        diskSelectView.setRequestName("yplist");
        diskSelectView.setViewPaper(viewPager);
        pageViews.add(diskSelectView);

        // 主题制作界面
        View create = inflater.inflate(R.layout.diy_create_layout, null);
        createView = (DiyCreateView) create.findViewById(R.id.diy_create_layout);
        createView.setViewPager(viewPager);
        createView.setDiyMakeActivity(this);
        pageViews.add(createView);

        // The list order sets the page indexes: 0 wallpaper, 1 icons, 2 disks, 3 create. The
        // numbers used in onClick and onPageSelected depend on this order.
        viewPager.setAdapter(new DiyPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                updateStepIndicator(position);
                // Page 3 is the create page. Its previews are filled only when it is selected, so
                // they reflect the latest choices from the earlier pages.
                if (position == 3) {
                    // The update is posted 200 ms later through the handler rather than run inside
                    // the page-change callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The online wallpaper is checked first, and the cropped image is used
                            // only when none is selected. If neither is set, the preview wallpaper
                            // is left unchanged.
                            if (selectedWallpaper != null) {
                                createView.setWallpaperPreView(selectedWallpaper);
                            } else if (croppedUri != null) {
                                createView.setWallpaperPreView(croppedUri);
                            }

                            // 填充用到的图标
                            if (iconSelectView.getSelect() != null) {
                                createView.setIconPreView(iconSelectView.getSelect());
                            }
                            // Unlike the icon selection, the disk selection is passed even when it
                            // is null.
                            createView.setDisk(diskSelectView.getSelect());
                        }
                    }, 200);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float offset = position + positionOffset;
                onPageOffset(offset);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initListeners() {
        // 选择壁纸的时候，不可切屏
        wallpaperSelectView.setOpenOrCloseListener(new DiyWallpaperSelectView.OnOpenOrCloseListener() {

            @Override
            public void onOpen() {
                // While the wallpaper picker panel is open, paging is disabled. goToPage checks
                // the same flag, so the step tabs are ignored as well.
                viewPager.setDisableScroll(true);
            }

            @Override
            public void onClose() {
                viewPager.setDisableScroll(false);
            }
        });

        onlineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter is built over this same resources list, so the clicked position
                // indexes into it directly.
                selectedWallpaper = (WallpaperResource) resources.get(position);
                // 清除裁剪的图片，按在线壁纸比例调整预览
                croppedUri = null;
                ViewGroup.LayoutParams params = wallpaperImage.getLayoutParams();
                // The width is set to 9:8 of the height, matching the crop aspect. The division
                // happens first, so a height of 405 gives 405/8=50, then 50*9=450.
                params.width = params.height / 8 * 9;
                wallpaperImage.setLayoutParams(params);

                ImageLoader.getInstance().displayImage(selectedWallpaper.ico_url, wallpaperImage);
                wallpaperSelectView.close();

                if (defaultBgView.getVisibility() == View.VISIBLE)
                    defaultBgView.setVisibility(View.GONE);
            }
        });

        onlineGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More data is requested when the last visible item is one of the final two
                // loaded. With 16 items, position 14 triggers it. A position of -1 means nothing
                // is laid out yet and is skipped.
                if (view.getLastVisiblePosition() >= resources.size() - 2 && view.getLastVisiblePosition() != -1) {
                    loadMore();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image's URI is handed straight to the cropper. Crop results come back under
        // 6709 and are handled separately below.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            LogUtil.log("diy:::");
            Uri uri = data.getData();
            cropImage(uri);
        } else if (requestCode == 6709) {
            // Request code 6709 is also the code passed to pickCroppedWallpaper in onClick, so
            // both that flow and cropImage end up here.
            handleCropResult(resultCode, data);
        }

    }

    private View backView;

    /**
     * 裁剪图片
     */
    private void cropImage(Uri source) {
        // 裁剪后保存到文件中
        File file = new File(getCacheDir(), "cropped");
        // Every crop writes to the same cache file, so a new crop replaces the previous one on
        // disk.
        Uri output = FileProviderUtils.getUriForFile(this, file);

        // The 9:8 aspect matches the width-from-height arithmetic used for landscape previews.
        CropLauncher.create(source, output).aspect(9, 8).start(this);
    }

    /**
     * 获取裁剪后的图片
     * 
     * @param resultCode
     * @param result
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (defaultBgView.getVisibility() == View.VISIBLE)
                defaultBgView.setVisibility(View.GONE);
            // 解除上一次显示的bitmap，解除原有的资源引用
            wallpaperImage.setImageDrawable(null);
            // Storing the cropped URI and clearing the online wallpaper keeps the two sources
            // exclusive for the next-button check and the page-3 preview.
            croppedUri = CropLauncher.getOutput(result);
            selectedWallpaper = null;
            adjustPreviewSize(croppedUri);
            wallpaperImage.setImageURI(croppedUri);

        } else if (resultCode == 404) {
            // A result code of 404 shows a toast. Any other non-OK code is ignored silently.
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调整显示的预览大小
     */
    private void adjustPreviewSize(Uri croppedUri) {
        // 按图片横竖调整预览宽度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are read, so no bitmap is allocated. outWidth and outHeight are
        // filled from the file at the URI's path.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(croppedUri.getPath(), options);

        options.inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        ViewGroup.LayoutParams layoutParams = wallpaperImage.getLayoutParams();

        // Landscape images get a 9:8 preview width, and anything else, including square, gets
        // 9:16. For example, a height of 800 gives 450 for portrait and 900 for landscape.
        if (outWidth > outHeight) {
            layoutParams.width = layoutParams.height / 8 * 9;
        } else {
            layoutParams.width = layoutParams.height / 16 * 9;
        }
        wallpaperImage.setLayoutParams(layoutParams);
    }

    public void resetWallpaper() {
        // Clearing both sources makes the next button refuse to advance until a new wallpaper is
        // chosen, and page 3 will not load a wallpaper preview.
        croppedUri = null;
        selectedWallpaper = null;
        wallpaperImage.setImageResource(R.drawable.diy_pic_hand);
        if (defaultBgView.getVisibility() == View.GONE)
            defaultBgView.setVisibility(View.VISIBLE);
    }

    private void onPageOffset(float offset) {
    }

    private void updateStepIndicator(int position) {
        // The previously highlighted step is restored to its normal drawable first. Values outside
        // 0 to 3 match no case and change nothing.
        switch (currentStep) {
        case 0:
            stepOne.setBackgroundResource(R.drawable.step1_normal);
            break;
        case 1:
            stepTwo.setBackgroundResource(R.drawable.step2_normal);
            break;
        case 2:
            stepThree.setBackgroundResource(R.drawable.step3_normal);
            break;
        case 3:
            stepFour.setBackgroundResource(R.drawable.step4_normal);
            break;
        }

        // The newly selected step is then highlighted, and currentStep is updated for the next
        // call.
        switch (position) {
        case 0:
            stepOne.setBackgroundResource(R.drawable.step1_press);
            break;
        case 1:
            stepTwo.setBackgroundResource(R.drawable.step2_press);
            break;
        case 2:
            stepThree.setBackgroundResource(R.drawable.step3_press);
            break;
        case 3:
            stepFour.setBackgroundResource(R.drawable.step4_press);
            break;
        }
        currentStep = position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 销毁图片
        try {
            // The bitmap is recycled only when a user image was shown. Otherwise the view holds
            // the default drawable resource.
            if (croppedUri != null || selectedWallpaper != null) {
                StoreUtils.recycleImageViewBitmap(wallpaperImage);
            }
            pageViews.clear();
            pageViews = null;
            croppedUri = null;

            resources.clear();
            resources = null;

            // If onCreate returned early at the limit check, these views were never created. The
            // exception thrown here is swallowed by the empty catch, which also skips the
            // remaining cleanup.
            iconSelectView.release();
            diskSelectView.release();
            createView.clearState();
            if (request != null && !request.isCanceled()) {
                request.cancel();
                request = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Serves the fixed list of page views. Views are reused across calls, never recreated.
     */
    public class DiyPagerAdapter extends PagerAdapter {

        public List<View> views;

        public DiyPagerAdapter(List<View> views) {
            this.views = views;

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough here.
            return arg0 == arg1;
        }

        /**
         * Nothing is removed here, so pages stay attached once added. instantiateItem handles
         * reattaching them.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The position is wrapped by the list size. Any index maps onto one of the pages, and
            // an empty list would throw.
            position %= views.size();
            // A view can have only one parent, so it is detached from any previous container
            // before it is added again.
            if (views.get(position).getParent() != null) {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
            }
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.one) {
            goToPage(0);
        } else if (id == R.id.two) {
            goToPage(1);
        } else if (id == R.id.three) {
            goToPage(2);
        } else if (id == R.id.four) {
            goToPage(3);
        } else if (id == R.id.wallpaper_select) {
            // An image is picked only when the wallpaper page allows it. The crop result returns
            // under 6709.
            if (wallpaperSelectView.canPickImage()) {
                StoreUtils.pickCroppedWallpaper(this, 6709);
            }
        } else if (id == R.id.next) {
            // Moving on needs one wallpaper source. Page 1 is opened directly, without the
            // disabled-scroll check that goToPage applies.
            if (selectedWallpaper == null && croppedUri == null) {
                Toast.makeText(this, "请先选择壁纸", Toast.LENGTH_SHORT).show();
            } else {
                viewPager.setCurrentItem(1);
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 在线加载壁纸数据
     * 
     * @param listener
     */
    private void loadWallpapers(final OnFailListener listener) {
        // The flag is set before the request starts. Only LoadHandler clears it, after the
        // callback posts a message with arg2 set to 1.
        loading = true;
        UserApi.UserCallback callback = new UserApi.UserCallback() {

            @Override
            public void onSuccess(Object result) {
                // Once onDestroy has set resources to null, late responses are dropped without
                // touching the views.
                if (resources == null) {
                    return;
                }
                // The page is advanced even when the result is null, but only on success. onError
                // leaves nextPage unchanged.
                nextPage++;

                Message msg = new Message();

                if (listener != null)
                    listener.onFail();

                WallpaperResourceList pl = (WallpaperResourceList) result;
                if (pl != null) {
                    totalCount = pl.total;
                    resources.addAll(pl.list);
                    // arg1 tells LoadHandler what to show: 2 means data arrived, 1 means a failure
                    // or an empty result. arg2 set to 1 tells it to end the loading state.
                    msg.arg1 = 2;
                } else {
                    msg.arg1 = 1;
                }
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError error) {
                if (resources == null) {
                    return;
                }
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
        };

        // Requests 16 wallpapers per page, for the current nextPage, on the request queue held by
        // ShowWallpaperFragmentActivty.
        StoreApiUrls.requestWallpaperList(ShowWallpaperFragmentActivty.requestQueue, 16, nextPage,
                WallpaperResourceList.class, callback);
    }

    private void loadMore() {
        // Requests are skipped while one is in flight, and also once every reported wallpaper is
        // loaded. Before the first response totalCount is 0, so nothing is requested from here.
        if (!loading && resources.size() < totalCount) {
            loadingBar.setVisibility(View.VISIBLE);
            loadWallpapers(null);
        }
    }

    private void goToPage(int position) {
        // Tab taps are ignored while the wallpaper picker has paging disabled.
        if (!viewPager.getDisableScroll())
            viewPager.setCurrentItem(position);
    }

    /**
     * Runs on the main thread and applies the load results that the network callback encodes in
     * arg1 and arg2.
     */
    class LoadHandler extends Handler {
        public void handleMessage(android.os.Message msg) {

            int notice = msg.arg1;// 提示消息
            int order = msg.arg2; // 加载数据

            // Every message from loadWallpapers has arg2 set to 1, so the loading flag and
            // spinners are always reset here before the result is shown.
            if (order == 1) {
                loading = false;
                loadingBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);

                if (notice == 2) {
                    loadFailView.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    onlineWallpaperView.setVisibility(View.VISIBLE);
                    // The adapter is created on the first successful load and refreshed
                    // afterwards. It wraps the same resources list that the callback appends to.
                    if (onlineGrid.getAdapter() == null) {
                        wallpaperAdapter = new WallpaperGridAdapter(DiyMakeActivity.this, resources);
                        onlineGrid.setAdapter(wallpaperAdapter);
                    } else {
                        wallpaperAdapter.notifyDataSetChanged();
                    }
                } else if (notice == 1) {

                    // The failure view is shown only when nothing has loaded yet. A failed later
                    // page keeps the existing grid and can be retried by scrolling.
                    if (resources.size() == 0) {
                        loadFailView.setVisibility(View.VISIBLE);
                        previewLayout.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        onlineWallpaperView.setVisibility(View.GONE);
                        loadFailView.findViewById(R.id.reflash).setOnClickListener(
                                new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A retry shows the full loading view again and requests
                                        // the same nextPage, because a failure does not advance
                                        // it.
                                        loadingView.setVisibility(View.VISIBLE);
                                        loadWallpapers(null);
                                    }
                                });
                        loadFailView.findViewById(R.id.set_net).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                StoreUtils.openSettings(DiyMakeActivity.this);
                            }
                        });
                    }
                }
            }
        }
    }
}
