/*
 * Shows a two-page swipeable view of themes: installed theme packages, and theme APK files in
 * StoreConfig.themesDir whose packages are not installed. Background scan threads fill the two
 * lists through posts to the UI thread, and refreshInstalledGrid/refreshUninstalledGrid then
 * notify the grid adapters. Broadcast receivers keep both lists current as packages are added or
 * removed, or as theme files are deleted or downloaded. Thumbnails load on TaskExecutor, are
 * matched back to grid cells by view tag, and are cached behind SoftReferences. Applying a theme
 * starts the launcher activity with a "theme" extra and shows a progress dialog until a
 * THEME_APPLIED broadcast or a 2-second fallback ends it.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.theme.impl.ThemeLoader;
import com.jalvaza.store.theme.impl.ThemeManager;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * @功能描述 : 本地主题管理
 */
public class LocalThemeManager extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 已安装列表是否开始扫描
     */
    private boolean installedScanStarted = false;

    /**
     * 未安装列表是否开始扫描
     */
    private boolean uninstalledScanStarted = false;
    /**
     * cursor移动的距离
     */
    private int cursorOffset = 0;

    /**
     * 当前选中的页
     */
    private int currentPage = 0;
    /**
     * 当前选中的tab
     */
    private int currentTab = 0;
    /**
     * 页数
     */
    private int pageCount = 2;


    /**
     * Requested preview size passed to ThemeResource.getPreview by every ThumbnailLoader.
     */
    private final int thumbnailSize = 240;   // 缩略图尺寸
    /**
     * Thumbnails per theme; the SoftReference lets the garbage collector reclaim bitmaps, so
     * getView treats a cleared reference like a miss and reloads. onDestroy nulls the map, and
     * setThumbnailOnView returns early on null so late loader results are dropped.
     */
    private HashMap<ThemeResource, SoftReference<Bitmap>> thumbnailCache = new HashMap<ThemeResource, SoftReference<Bitmap>>();

    /**
     * Pending loader per theme, so InstalledThemeAdapter can pull a queued load off TaskExecutor
     * when a recycled cell switches to another theme.
     */
    private HashMap<ThemeResource, ThumbnailLoader> loadingTasks = new HashMap<ThemeResource, ThumbnailLoader>();

    /**
     * These lists are the adapters' own backing lists, so any change to them must happen on the UI
     * thread and be followed by a refresh call.
     */
    private ArrayList<ThemeResource> installedThemes = new ArrayList<ThemeResource>();
    private ArrayList<ThemeResource> uninstalledThemes = new ArrayList<ThemeResource>();
    /**
     * Both adapters run with notifyOnChange off, so list changes show only after
     * refreshInstalledGrid or refreshUninstalledGrid.
     */
    private InstalledThemeAdapter installAdapter;
    private UninstalledThemeAdapter uninstallAdapter;

    /**
     * Set as the uninstalled grid's empty view the first time that list is found empty.
     */
    private View emptyView;
    private GridView installGrid;
    private GridView uninstallGrid;
    /**
     * Package name of the theme in use; getView disables the apply button and shows the badge for
     * the matching item. It is empty when no launcher package is installed.
     */
    private String currentTheme;

    private TextView installTab;
    private TextView uninstallTab;
    private ImageView cursor;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private RelativeLayout installPage;
    private RelativeLayout uninstallPage;
    private List<View> pageViews;

    /**
     * Non-null only while an apply is in progress; onThemeUseFinished uses that as the sign there
     * is something to finish.
     */
    private ProgressDialog progressDialog;
    private ThemeBroadcastReceiver themeReceiver;
    private PackageChangeReceiver packageReceiver;
    /**
     * Each scan task clears its own field to null when its run ends.
     */
    private InstalledScanTask installedScanTask;
    private UninstalledScanTask uninstalledScanTask;
    /**
     * Set when the package of the current theme is removed; the next onResume then re-applies the
     * launcher's own package as the theme.
     */
    private boolean finishAfterApply;
    /**
     * Pixel width of the page indicator image, read once in initCursor and used with cursorOffset
     * to compute the tab-to-tab slide.
     */
    private int cursorWidth;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // The layout must be set before bindTabs, initPages and initCursor look up their views.
        setContentView(R.layout.local_theme_manager);

        // Receivers are registered last because their handlers touch the grids and adapters built
        // by initPages.
        bindTabs();
        initPages();
        initCursor();
        registerReceivers();
    }


    @Override
    protected void onDestroy() {
        // The installed scan checks this volatile flag between packages, so it stops early instead
        // of adding to lists that are cleared below.
        if (installedScanTask != null) {
            installedScanTask.cancelled = true;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Both receivers are unregistered, so no package broadcast arrives after the lists and
        // adapters are cleared.
        unregisterReceiver(packageReceiver);

        installedThemes.clear();
        // The adapters wrap the same lists, so these clears empty both the data and what the grids
        // show.
        installAdapter.clear();
        thumbnailCache.clear();
        loadingTasks.clear();
        installedThemes = null;
        installAdapter = null;
        // Nulling thumbnailCache makes any loader result still posted from a worker thread return
        // early in setThumbnailOnView.
        thumbnailCache = null;
        loadingTasks = null;

        // Pending delayed runnables posted through the grid's handler (the 2000 ms finish and the
        // 3000 ms cancelable switch) are dropped so they do not run after destruction.
        Handler ins = installGrid.getHandler();
        if (ins != null) {
            ins.removeCallbacksAndMessages(null);
        }
        installGrid = null;

        uninstalledThemes.clear();
        uninstallAdapter.clear();

        Handler unins = uninstallGrid.getHandler();
        if (unins != null) {
            unins.removeCallbacksAndMessages(null);
        }

        if (uninstalledScanTask != null) {
            // Clears the running flag, which the uninstalled scan checks before each APK file.
            uninstalledScanTask.cancel();
        }
        unregisterReceiver(themeReceiver);
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Returns the first installed package among StoreConfig.launcherPackages, or null when
        // none is installed.
        String launcher = StoreUtils.firstInstalledPackage(this, StoreConfig.launcherPackages);
        // After the current theme's package was removed, the launcher is restarted with its own
        // package as the theme, which falls back to the default theme.
        if (finishAfterApply && launcher != null) {
            showApplyProgress();
            Intent themeIntent = new Intent(Intent.ACTION_MAIN);
            themeIntent.setComponent(new ComponentName(launcher, "com.jalvaza.launcher3d.Launcher"));
            themeIntent.putExtra("theme", launcher);
            startActivity(themeIntent);
            currentTheme = launcher;
            Handler ins = installGrid.getHandler();
            // Fallback end of the apply after 2000 ms; a THEME_APPLIED broadcast arriving first
            // ends it sooner.
            ins.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onThemeUseFinished();
                }
            }, 2000);
        }
        // Runs after the block above, so currentTheme ends up as whatever the launcher settings
        // now report, and the refresh moves the "used" badge to match.
        loadCurrentTheme();
        refreshInstalledGrid();
        super.onResume();
    }


    /**
     * 绑定tab
     */

    private void bindTabs() {
        installTab = (TextView) findViewById(R.id.tv_install_title);
        uninstallTab = (TextView) findViewById(R.id.tv_uninstall_title);

        installTab.setOnClickListener(this);
        uninstallTab.setOnClickListener(this);
    }

    private void loadCurrentTheme() {
        try {
            // The launcher's settings file is read directly; without an installed launcher,
            // currentTheme becomes empty.
            String firstInstalledPackage = StoreUtils.firstInstalledPackage(this, StoreConfig.launcherPackages);
            String ThemeCurrentPackname = ""; // 主题包名字
            if (firstInstalledPackage != null) {
                // The path is the launcher package's shared-preferences XML file, built from the
                // standard app data directory layout.
                File oldfile = new File("/data/data/" + firstInstalledPackage + "/shared_prefs/launcher.settings.prefs.xml");
                if (oldfile.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(oldfile);
                        int length = fis.available();
                        byte[] buffer = new byte[length];
                        fis.read(buffer);
                        // The whole file is read into one buffer and decoded as BIG5 text before
                        // the plain string search below.
                        String res = EncodingUtils.getString(buffer, "BIG5");
                        fis.close();
                        int current_theme = res.indexOf("current_theme");
                        if (current_theme != -1) {
                            res = res.substring(current_theme);
                            // Example: from `<string name="current_theme">pkg.a</string>` the
                            // substring starting at current_theme is
                            // `current_theme">pkg.a</string>`; the first '>' ends the attribute,
                            // so the text up to "</string>" is "pkg.a".
                            ThemeCurrentPackname = res.substring(res.indexOf(">") + 1,
                                    res.indexOf("</string>"));
                        }

                    } catch (Exception e) {
                        // A read or parse failure leaves the package name empty, so the stored
                        // LauncherSettings value is used instead.
                        e.printStackTrace();
                    }
                }

                // A value found in the launcher file wins and is copied into LauncherSettings;
                // otherwise the copy saved earlier is used.
                if (!ThemeCurrentPackname.equals("")) {
                    currentTheme = ThemeCurrentPackname;
                    LauncherSettings.setCurrentTheme(this, currentTheme);
                } else {
                    currentTheme = LauncherSettings.getCurrentTheme(this);
                }
            } else {
                currentTheme = "";
            }
        } catch (Exception e) {
        }

    }

    /**
     * 初始化pages
     */

    private void initPages() {
        // currentTheme must be known before the adapters first draw items, since getView marks the
        // matching item as in use.
        loadCurrentTheme();
        inflater = getLayoutInflater();
        // 已安装section
        installPage = (RelativeLayout) inflater.inflate(R.layout.layout_theme_list, null);
        installGrid = (GridView) installPage.findViewById(R.id.theme_list_grid);
        // Installed items open ThemeInsPreviewer through this activity's onItemClick; uninstalled
        // items use ThemeItemClickListener below.
        installGrid.setOnItemClickListener(this);
        installAdapter = new InstalledThemeAdapter(this, installedThemes);
        // Notification is left to the refresh methods so scans adding many items do not redraw the
        // grid on every add.
        installAdapter.setNotifyOnChange(false);
        installGrid.setAdapter(installAdapter);

        // Both pages inflate the same layout, so each has its own theme_list_grid and new_empty
        // view.
        uninstallPage = (RelativeLayout) inflater.inflate(R.layout.layout_theme_list, null);
        uninstallGrid = (GridView) uninstallPage.findViewById(R.id.theme_list_grid);
        uninstallGrid.setOnItemClickListener(new ThemeItemClickListener());
        emptyView = uninstallPage.findViewById(R.id.new_empty);
        uninstallAdapter = new UninstalledThemeAdapter(this, uninstalledThemes);
        uninstallAdapter.setNotifyOnChange(false);
        uninstallGrid.setAdapter(uninstallAdapter);

        viewPager = (ViewPager) findViewById(R.id.local_theme_manager_view_pager);
        pageViews = new ArrayList<View>();
        pageViews.add(installPage);
        pageViews.add(uninstallPage);

        viewPager.setAdapter(new ThemePagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Page selection drives tab colors, indicator motion and the lazy start of each page's
        // scan through PageChangeListener.
        viewPager.setCurrentItem(currentPage);

        // Only the installed list is scanned up front; the uninstalled scan starts the first time
        // page 1 is selected.
        startInstalledScan();
        // With currentTab still 0 this only sets the tab colors; no slide animation is started.
        updateTabs(currentTab);
    }

    /**
     * 初始化移动的线条
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        // The drawable is decoded here only to read its width.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.store_page_line).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // Centers the indicator within one tab: with a 1080-pixel screen, 2 pages and a 200-pixel
        // image, (540 - 200) / 2 = 170.
        cursorOffset = (screenW / pageCount - cursorWidth) / 2;

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        // The image matrix places the indicator under the first tab; later moves are done by
        // animation in updateTabs.
        cursor.setImageMatrix(matrix);// 设置动画初始位置

    }

    private void registerReceivers() {
        // 用于自动更新未安装主题列表
        themeReceiver = new ThemeBroadcastReceiver();
        // Package broadcasts carry a package: data URI, and a filter with a data scheme only
        // matches intents that have data, so this filter gets the scheme.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(themeReceiver, packageFilter);
        // The custom delete and download actions are sent without a data URI, so they need a
        // second filter with no scheme on the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("con.jalvaza.launcher.action.DELETE_THEME");
        intentFilter.addAction("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_THEME");
        registerReceiver(themeReceiver, intentFilter);

        // 用于刷新已安装主题列表
        packageReceiver = new PackageChangeReceiver();
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkgFilter.addAction("com.jalvaza.launcher.action.THEME_APPLIED");
        // THEME_APPLIED is in a filter with the package scheme, so it only arrives when sent with
        // a package: data URI, which PackageChangeReceiver needs anyway since it parses
        // getDataString before checking the action.
        pkgFilter.addDataScheme("package");

        registerReceiver(packageReceiver, pkgFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_theme_apply:
                // InstalledThemeAdapter stores the theme's package name in the apply button's tag.
                String pkg = (String) v.getTag();
                String launcher = StoreUtils.firstInstalledPackage(this, StoreConfig.launcherPackages);
                if (launcher != null) {
                    // The dialog is stored in progressDialog, and that is the state
                    // onThemeUseFinished later acts on.
                    showApplyProgress();
                    Intent themeIntent = new Intent(Intent.ACTION_MAIN);
                    themeIntent.setComponent(new ComponentName(launcher, "com.jalvaza.launcher3d.Launcher"));
                    themeIntent.putExtra("theme", pkg);
                    startActivity(themeIntent);
                    // Saved right away so the stored current theme already names the chosen
                    // package before the launcher reports back.
                    LauncherSettings.setCurrentTheme(this, pkg);
                    Handler ins = installGrid.getHandler();
                    // Fallback end of the apply after 2000 ms, in case no THEME_APPLIED broadcast
                    // arrives.
                    ins.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onThemeUseFinished();
                        }
                    }, 2000);
                } else {
                    // With no launcher installed, the theme package itself is launched.
                    StoreUtils.launchApp(this, pkg);
                }
                break;
            case R.id.item_theme_delete:
                String pakageName = (String) v.getTag();
                // The grid is not changed here; the item leaves the installed list when
                // PACKAGE_REMOVED reaches PackageChangeReceiver.
                ThemeManager.getInstance(this).uninstall(pakageName);

                break;
            case R.id.tv_install_title:
                if (currentTab == 1) {
                    // Changing the page fires onPageSelected, which updates the tabs; with two
                    // pages currentPage is 1 here, so this goes to page 0.
                    viewPager.setCurrentItem(currentPage - 1);
                }
                break;
            case R.id.tv_uninstall_title:
                if (currentTab == 0) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
                break;
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "current_theme" key triggers a reload and a redraw of the installed grid.
        if (key.equals("current_theme")) {
            // 当前皮肤改变
            currentTheme = LauncherSettings.getCurrentTheme(this);
            refreshInstalledGrid();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        Intent intent = new Intent(this, ThemeInsPreviewer.class);
        // The clicked theme's package name and currentTheme go to the previewer as the "packname"
        // and "ThemeUsing" extras.
        intent.putExtra("packname", ((ThemeResource) adapter.getItemAtPosition(position)).getPackageName());
        intent.putExtra("ThemeUsing", currentTheme);
        startActivity(intent);
    }

    /**
     * 主题切换完毕
     */
    private void onThemeUseFinished() {
        // Both the delayed runnable and the THEME_APPLIED broadcast call this; the null check
        // makes the later call skip the dismiss, toast and finish.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            Toast.makeText(this, R.string.theme_use_finish, Toast.LENGTH_SHORT).show();
            // Removes the other pending delayed runnables (the fallback finish or the cancelable
            // switch) once the apply is done.
            installGrid.getHandler().removeCallbacksAndMessages(null);
            // A user-started apply closes the activity; an apply started by onResume after the
            // current theme was removed leaves it open.
            if (!finishAfterApply) finish();
        }
        // Reset on every call, including when no dialog was showing.
        finishAfterApply = false;
    }

    /**
     * 更换主题后显示的等待框
     */
    private void showApplyProgress() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.theme_prompt);
        // onResume sets finishAfterApply before calling this, so the default-theme message is
        // shown only for that case.
        if (finishAfterApply)
            progressDialog.setMessage(getString(R.string.change_default_theme));
        else
            progressDialog.setMessage(getString(R.string.using_theme));
        // The dialog starts as non-cancelable and becomes cancelable after 3000 ms if it is still
        // showing.
        progressDialog.setCancelable(false);
        progressDialog.show();
        this.progressDialog = progressDialog;

        Handler ins = installGrid.getHandler();
        if (ins != null) {
            ins.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LocalThemeManager.this.progressDialog != null)
                        LocalThemeManager.this.progressDialog.setCancelable(true);
                }
            }, 3000);
        }
    }

    /**
     * 添加已安装的主题
     *
     * @param packageName
     */
    private void addInstalledTheme(String packageName) {
        if (packageName != null) {
            // Returns null for packages that cannot be loaded as a theme, which are skipped.
            ThemeResource theme = ThemeLoader.loadTheme(this, packageName);
            if (theme == null) return;
            //已下载或已安装主题都按最新到最旧的顺序排放
            if(installedThemes.size()>0){
                // Inserting at index 1 keeps the first entry in place and puts the new theme right
                // after it; for example [L, A] plus B gives [L, B, A].
                installedThemes.add(1, theme);
            }else{
                installedThemes.add(0, theme);
            }
            refreshInstalledGrid();
        }
    }

    /**
     * 移除已安装的主题
     *
     * @param packageName
     */
    private void removeInstalledTheme(String packageName) {
        if (packageName != null) {
            ThemeResource theme = null;
            ArrayList<ThemeResource> list = installedThemes;
            // Linear search by package name; only the first match is removed.
            for (ThemeResource r : list) {
                if (r.getPackageName().equals(packageName)) {
                    theme = r;
                    break;
                }
            }
            if (theme != null) {
                list.remove(theme);
                refreshInstalledGrid();
            }
        }
    }

    /**
     * 移除未安装的主题
     *
     * @param packageName
     */
    private void removeUninstalledTheme(String packageName) {
        if (packageName != null) {
            ThemeResource theme = null;
            ArrayList<ThemeResource> list = uninstalledThemes;
            // Same lookup as removeInstalledTheme, but on the uninstalled list and its grid.
            for (ThemeResource r : list) {
                if (r.getPackageName().equals(packageName)) {
                    theme = r;
                    break;
                }
            }
            if (theme != null) {
                list.remove(theme);
                refreshUninstalledGrid();
            }
        }
    }

    /** A scan thread's change to a theme list, made on the UI thread, where the list's grid reads it. */
    private void addOnUiThread(final List<ThemeResource> list, final ThemeResource theme) {
        // Posts from a scan thread run on the main thread in the order they were posted, so items
        // appear in scan order and a later refresh post sees all earlier adds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.add(theme);
            }
        });
    }

    private void clearOnUiThread(final List<ThemeResource> list) {
        // Posted before the scan's first add, so the clear runs before any new item is added.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.clear();
            }
        });
    }

    public void refreshInstalledGrid() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls the adapter while scans may still post refreshes; those
                // refreshes do nothing then.
                if (installAdapter == null) return;
                installAdapter.notifyDataSetChanged();
            }
        });
    }

    public void refreshUninstalledGrid() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uninstallAdapter.notifyDataSetChanged();
                // The empty view is attached only once the list is empty; from then on the
                // GridView shows or hides it itself.
                if (uninstallAdapter.isEmpty()) {
                    uninstallGrid.setEmptyView(emptyView);
                }
            }
        });
    }

    private void updateTabs(int tabIndex) {
        Animation animation = null;
        // Distance between adjacent tab centers: with a 170-pixel offset and a 200-pixel image, 2
        // * 170 + 200 = 540, half of a 1080-pixel screen.
        int offset = cursorOffset * 2 + cursorWidth; // 两个相邻页面的偏移量
        if (tabIndex == 0) { // 已安装主题列表
            installTab.setTextColor(Color.parseColor("#ffffff"));
            uninstallTab.setTextColor(Color.parseColor("#50c4d3"));
            // The slide is started only when the tab actually changes; selecting the current tab
            // again recolors without moving the indicator.
            if (currentTab == 1) {
                //从右边移动到左边
                animation = new TranslateAnimation(offset, 0, 0, 0);
            }
        } else if (tabIndex == 1) { // 未装主题列表
            installTab.setTextColor(Color.parseColor("#50c4d3"));
            uninstallTab.setTextColor(Color.parseColor("#ffffff"));
            if (currentTab == 0) {
                //从左边移动到右边
                animation = new TranslateAnimation(0, offset, 0, 0);
            }
        }
        currentTab = tabIndex;
        //动画持续时间
        if (animation != null) {
            // A TranslateAnimation does not move the view itself, so fill-after keeps the
            // indicator drawn at the end position.
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }


    /**
     * 开始扫描已安装列表
     */
    private void startInstalledScan() {
        // Each scan runs at most once per activity instance; later changes reach the lists through
        // the broadcast receivers.
        if (!installedScanStarted) {
            //扫描已安装主题
            installedScanTask = new InstalledScanTask(this);
            Thread t = new Thread(installedScanTask);
            t.start();
            installedScanStarted = true;
        }
    }

    /**
     * 开始扫描未安装列表
     */
    private void startUninstalledScan() {
        // Deferred until the uninstalled page is first selected, so those APK files are not parsed
        // unless that page is opened.
        if (!uninstalledScanStarted) {
            //扫描未安装主题
            uninstalledScanTask = new UninstalledScanTask(this);
            Thread t = new Thread(uninstalledScanTask);
            t.start();
            uninstalledScanStarted = true;
        }
    }

    /**
     * Returns the file name, not the full path, of the first .apk in the themes directory whose
     * archive package matches; null when the directory is missing or empty, or when nothing
     * matches.
     */
    public static String findThemeApkPath(PackageManager pm, String packageName) {
        String themeApkDir = StoreConfig.themesDir;
        File apkDir = new File(themeApkDir);
        String name = null;
        File[] files = apkDir.listFiles();
        if (files == null) return name;

        if (files.length == 0)
            return name;
        else {
            // 获取APK 文件名
            List<String> apkNames = new ArrayList<>();
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    apkNames.add(file.getName());
                }
            }

            for (String apk : apkNames) {
                // The path is built by plain string concatenation, so StoreConfig.themesDir must
                // end with a path separator.
                PackageInfo info = pm.getPackageArchiveInfo(themeApkDir + apk,
                        PackageManager.GET_ACTIVITIES);
                if (info != null && info.packageName.equals(packageName)) {
                    name = apk;
                    break;
                }
            }
        }

        return name;
    }

    /**
     * 添加未安装的主题
     *
     * @param packageName
     * @param apkName
     */
    private void addUninstalledTheme(String packageName, String apkName) {
        // Same path concatenation as in findThemeApkPath.
        ThemeResource theme = ThemeLoader.loadThemeFromFile(this, packageName, StoreConfig.themesDir + apkName);
        if (theme != null) {
            //已下载或已安装主题都按最新到最旧的顺序排放
            uninstalledThemes.add(0, theme);
            refreshUninstalledGrid();
        }
    }

    private void setThumbnailOnView(final GridView gridView, final ThemeResource themeResource, final Bitmap bmp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridView == null || thumbnailCache == null) return;
                // getView tags each cell with its ThemeResource; if the cell now shows another
                // theme, nothing is found and the bitmap is neither shown nor cached.
                View view = gridView.findViewWithTag(themeResource);
                if (view != null) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.item_theme_cover);
                    imageView.setImageBitmap(bmp);
                    // Remove before put replaces any old reference with one for this bitmap.
                    thumbnailCache.remove(themeResource);
                    thumbnailCache.put(themeResource, new SoftReference<>(bmp));
                }
            }
        });
    }

    /**
     * 删除主题
     */
    public void deleteThemeFile(String pakname) {
        File f;
        // The argument is the APK file path from the uninstalled adapter's button tag.
        f = new File(pakname);
        if (f.exists()) {

            // 确定删除 删除
            if (f.delete()) {
                // The list is only updated when the file was actually deleted.
                removeDeletedTheme(pakname);
            }

        }
    }

    private void removeDeletedTheme(String apkPath) {
        if (apkPath != null) {
            ThemeResource theme = null;
            ArrayList<ThemeResource> list = uninstalledThemes;
            for (ThemeResource r : list) {
                // Uninstalled items are matched by APK path, since that is what deleteThemeFile
                // receives.
                if (r.getApkPath() != null && r.getApkPath().equals(apkPath)) {
                    theme = r;
                    break;
                }
            }
            if (theme != null) {
                list.remove(theme);
                refreshUninstalledGrid();
            }
            // 发送广播
            Intent intent = new Intent("con.jalvaza.launcher.action.DELETE_THEME");
            intent.putExtra("package_name", theme.getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * Stored under the R.id.TAG_VIEWHOLDER key so the plain tag stays free for the cell's
     * ThemeResource.
     */
    private static class ThemeViewHolder {
        ImageView thumbnail;
        TextView nameText;
        Button applyButton;
        Button deleteButton;
        View usingBadge;
    }


    /**
     * Fixed two-view adapter: instantiateItem adds the stored view to the pager and returns that
     * view as the page key, and destroyItem removes it again.
     */
    public class ThemePagerAdapter extends PagerAdapter {
        public List<View> views;

        public ThemePagerAdapter(List<View> _views) {
            views = _views;
        }

        @Override
        public void destroyItem(View view, int arg1, Object arg2) {
            ((ViewPager) view).removeView(views.get(arg1));

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {

            return views.size();
        }

        /**
         * 返回view object，初始化item
         */
        @Override
        public Object instantiateItem(View view, int position) {
            System.out.println("position befor :" + position);
            // The position is wrapped into the list size before the view is looked up.
            position %= views.size();
            System.out.println("position  last :" + position);
            try {
                ((ViewPager) view).addView(views.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Identity works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {

            // Returns no state, so the pager restores nothing for these pages.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Tab clicks depend on this field to compute the neighbouring page.
            currentPage = arg0;
            // With pageCount 2, page 0 maps to the installed tab and page 1 to the uninstalled
            // tab.
            int jj = arg0 % pageCount;
            switch (jj) {
                case 0:
                    updateTabs(0);
                    startInstalledScan();
                    break;
                case 1:
                    updateTabs(1);
                    startUninstalledScan();
                    break;
            }
        }
    }

    private class ThemeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

            // Both the package name and the APK path come from the clicked item and are passed on
            // as extras.
            String pkg = ((ThemeResource) adapter.getItemAtPosition(position)).getPackageName();
            String apk = ((ThemeResource) adapter.getItemAtPosition(position)).getApkPath();
            Intent intent = new Intent(LocalThemeManager.this, ThemeNotinsPreviewer.class);
            intent.putExtra("package_name", pkg);
            intent.putExtra("apkPath", apk);
            // TYPE_LOCAL_APK is passed so the previewer gets a local APK type with the file path.
            intent.putExtra("type", ThemeNotinsPreviewer.TYPE_LOCAL_APK);
            startActivity(intent);
        }
    }


    private class UninstalledScanTask implements Runnable {
        final WeakReference<Context> contextRef;
        /**
         * Cleared by cancel() from onDestroy and checked before each APK file.
         */
        private boolean running;

        public UninstalledScanTask(Context context) {
            contextRef = new WeakReference<>(context);

        }

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            Context context = contextRef.get();
            if (context == null) return;

            // Posted before any add, so a rescan starts from an empty list.
            clearOnUiThread(uninstalledThemes);
            PackageManager pm = context.getPackageManager();
            //扫描已安装主题包
            Intent jalvaza = new Intent("com.jalvaza.launcher.ACTION_THEME");
            Intent jalvaza2 = new Intent("com.jalvaza.launcher3.ACTION_THEME");
            // Installed theme packages are found as activities answering either theme action; an
            // APK whose package is among them is left out of this list.
            List<ResolveInfo> installedThemeList = pm.queryIntentActivities(jalvaza, PackageManager.MATCH_DEFAULT_ONLY);
            List<ResolveInfo> installedThemeList2 = pm.queryIntentActivities(jalvaza2, PackageManager.MATCH_DEFAULT_ONLY);

            if (installedThemeList2 != null && installedThemeList2.size() > 0) {
                installedThemeList.addAll(installedThemeList2);
            }
            List<String> apkList = listApkFiles(StoreConfig.themesDir, "apk");
            if (apkList != null) {
                try {
                    int count = 0;
                    for (String apkPath : apkList) {
                        if (!running)
                            break;
                        // Reads the package name from the archive without installing it; files
                        // that cannot be parsed give null and are skipped.
                        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                        if (pi == null) {
                            continue;
                        }
                        boolean show = true;
                        for (ResolveInfo info : installedThemeList) {
                            if (info.activityInfo.packageName.equals(pi.packageName)) {
                                show = false;
                                break;
                            }
                        }
                        if (show) {
                            ThemeResource theme = ThemeLoader.loadThemeFromFile(LocalThemeManager.this, pi.packageName, apkPath);
                            if (theme != null) {
                                addOnUiThread(uninstalledThemes, theme);
                                // The post-increment compares the old value, so the first refresh
                                // comes with the 8th added theme and then every 8 themes after the
                                // reset.
                                if (count++ > 6) {
                                    refreshUninstalledGrid();
                                    count = 0;
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Final refresh for the remainder; it also attaches the empty view when no APK
            // qualified.
            refreshUninstalledGrid();
            uninstalledScanTask = null;
        }

        private List<String> listApkFiles(String dstDir, String suffix) {
            File dir = new File(dstDir);
            File[] files = dir.listFiles();

            // Null for a missing or empty directory, which skips the loop and goes straight to the
            // final refresh.
            if (files == null) return null;

            if (files.length == 0)
                return null;
            else {
                List<String> apkList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    // The suffix is matched without a dot, against the end of each file name, and
                    // full paths are returned.
                    if (files[i].isFile() && files[i].getName().endsWith(suffix)) {
                        String path = files[i].getPath();
                        apkList.add(path);
                    }
                }
                return apkList;
            }
        }
    }

    private class InstalledScanTask implements Runnable {
        final WeakReference<Context> contextRef;
        /**
         * Volatile because onDestroy sets it on the UI thread while run reads it on the scan
         * thread.
         */
        volatile boolean cancelled;

        public InstalledScanTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            if (context == null) return;

            // Posted before the adds below, so the list is emptied before the scan fills it.
            clearOnUiThread(installedThemes);
            PackageManager pm = context.getPackageManager();
            //扫描已安装主题包
            Intent jalvaza = new Intent("com.jalvaza.launcher.ACTION_THEME");
            Intent jalvaza2 = new Intent("com.jalvaza.launcher3.ACTION_THEME");
            List<ResolveInfo> installedThemeList = pm.queryIntentActivities(jalvaza, PackageManager.MATCH_DEFAULT_ONLY);
            List<ResolveInfo> installedThemeList2 = pm.queryIntentActivities(jalvaza2, PackageManager.MATCH_DEFAULT_ONLY);

            if (installedThemeList2 != null && installedThemeList2.size() > 0) {
                installedThemeList.addAll(installedThemeList2);
            }
            List<ThemeResource> tempList = installedThemes;
            // A cancel during the package queries stops the scan before anything is added.
            if (cancelled) return;
            //扫描已安装主题
            int count = 0;
            // Installed launcher packages are added first, so their themes lead the list;
            // addInstalledTheme's index-1 insert keeps that first entry in place.
            for (int i = 0; i < StoreConfig.launcherPackages.length; i++) {
                if (StoreUtils.hasPackage(context, StoreConfig.launcherPackages[i])) {
                    addOnUiThread(tempList, ThemeLoader.loadTheme(context, StoreConfig.launcherPackages[i]));
                }
            }
            for (ResolveInfo info2 : installedThemeList) {
                if (!StoreConfig.launcherPackages.equals(info2.activityInfo.packageName)) {
                    if (cancelled) break;
                    ThemeResource theme = ThemeLoader.loadTheme(context, info2.activityInfo.packageName);
                    if (theme != null) {
                        addOnUiThread(tempList, theme);
                        count++;
                        // Refreshes the grid after every 6 loaded themes so items appear while the
                        // scan continues.
                        if (count >= 6) {
                            refreshInstalledGrid();
                            count = 0;
                        }
                    }

                }
            }
            refreshInstalledGrid();
            // Cleared so onDestroy has no task left to flag once the scan has ended.
            installedScanTask = null;
        }
    }

    private class ThemeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Package broadcast data looks like "package:com.example"; the prefix is cut to
                // get the package name.
                String packageName = intent.getDataString().substring("package:".length());
                // An installed package no longer counts as an uninstalled theme file.
                removeUninstalledTheme(packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String packageName = intent.getDataString().substring("package:".length());
                // On uninstall, the theme goes back into the uninstalled list if its APK is still
                // in the themes directory.
                String apkName = findThemeApkPath(context.getPackageManager(), packageName);
                if (apkName != null) {
                    addUninstalledTheme(packageName, apkName);
                }
            } else if ("con.jalvaza.launcher.action.DELETE_THEME".equals(action)) {
                // Custom delete and download broadcasts carry the package name as an extra instead
                // of a data URI.
                String packageName = intent.getStringExtra("package_name");
                removeUninstalledTheme(packageName);
                // 删除apkFileNames更新状态
                if (PackageCache.apkFileNames.containsKey(packageName))
                    PackageCache.apkFileNames.remove(packageName);
            } else if ("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_THEME".equals(action)) {
                String packageName = intent.getStringExtra("package_name");
                // A finished download is shown only if an APK for that package is found in the
                // themes directory.
                String apkName = findThemeApkPath(context.getPackageManager(), packageName);
                if (apkName != null) {
                    addUninstalledTheme(packageName, apkName);
                }
            }
        }
    }


    /**
     * 监听包添加或卸载的广播，更新已安装的列表
     */
    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action this receiver is registered for is expected to carry a package: data
            // URI, since it is parsed before the action is checked.
            String packageName = intent.getDataString().substring("package:".length());
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Only packages that ThemeLoader accepts as themes are added to the installed
                // list.
                if (ThemeLoader.isThemePackage(LocalThemeManager.this, packageName)) {
                    addInstalledTheme(packageName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // Removal of the theme in use sets finishAfterApply, so onResume re-applies the
                // launcher's own package as the theme.
                if (packageName.equals(currentTheme)) {
                    //桌面主题被卸载，结束后返回
                    finishAfterApply = true;
                }
                removeInstalledTheme(packageName);
            } else if ("com.jalvaza.launcher.action.THEME_APPLIED".equals(action)) {
                // The launcher's confirmation ends the apply before the 2000 ms fallback.
                onThemeUseFinished();
            }
        }
    }

    private class InstalledThemeAdapter extends ArrayAdapter<ThemeResource> {
        private LayoutInflater inflater;

        public InstalledThemeAdapter(Context context, List<ThemeResource> objects) {
            // Passes the activity's list as the backing list, so the adapter and the activity
            // share one list.
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_theme, null);

                holder = new ThemeViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_theme_cover);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_theme_name);
                holder.applyButton = (Button) convertView.findViewById(R.id.item_theme_apply);
                holder.deleteButton = (Button) convertView.findViewById(R.id.item_theme_delete);
                holder.usingBadge = convertView.findViewById(R.id.item_theme_using);
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
            }

            // The previous tag is the theme this recycled cell showed before; it is null for a new
            // cell.
            ThemeResource themeResource = (ThemeResource) convertView.getTag();
            ThemeResource theme2 = getItem(position);
            convertView.setTag(theme2);

            // Reference comparison: an unchanged item keeps its current image, so rebinding does
            // not restart a thumbnail load.
            if (themeResource != theme2) {
                // theme item changed
                // cancel the pending thumbnail load of the previous item
                if (themeResource != null) {
                    ThumbnailLoader loader = loadingTasks.get(themeResource);
                    if (loader != null) {
                        loadingTasks.remove(themeResource);
                        // Pulls the old theme's queued load off the executor so it does not fill a
                        // cell now used for another theme.
                        TaskExecutor.getInstance().remove(loader);
                    }
                }

                SoftReference<Bitmap> ref = thumbnailCache.get(theme2);
                Bitmap bmp = null;
                if (ref != null)
                    bmp = ref.get();

                // A miss or a reclaimed soft reference starts a load and shows the loading image
                // until setThumbnailOnView replaces it.
                if (bmp == null) {
                    ThumbnailLoader loader = new ThumbnailLoader(installGrid, theme2);
                    TaskExecutor.getInstance().execute(loader);
                    loadingTasks.put(theme2, loader);
                    holder.thumbnail.setImageResource(R.drawable.theme_loading);
                    holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.thumbnail.setImageBitmap(bmp);
                }
            }
            // Text, tags and button states are rebound every time because currentTheme can change
            // without the item changing.
            holder.nameText.setText(theme2.getName());
            // Both buttons send their clicks to the activity's onClick, which reads the package
            // name from the tag.
            holder.applyButton.setTag(theme2.getPackageName());
            holder.applyButton.setOnClickListener(LocalThemeManager.this);
            // The theme in use gets a disabled, grey "used" button and the using badge; every
            // other theme gets an enabled apply button.
            if (theme2.getPackageName().equals(currentTheme)) {
                holder.applyButton.setTextColor(Color.parseColor("#787878"));
                holder.applyButton.setEnabled(false);
                holder.applyButton.setText(R.string.theme_used);
                holder.usingBadge.setVisibility(View.VISIBLE);
            } else {
                holder.applyButton.setText(R.string.use_theme);
                holder.applyButton.setEnabled(true);
                holder.applyButton.setTextColor(Color.parseColor("#416f9a"));
                holder.usingBadge.setVisibility(View.GONE);
            }

            holder.deleteButton.setTag(theme2.getPackageName());
            holder.deleteButton.setOnClickListener(LocalThemeManager.this);
            if (theme2.getPackageName().equals(StoreConfig.launcherPackages)) {
                holder.deleteButton.setEnabled(false);
                holder.deleteButton.setTextColor(Color.parseColor("#787878"));
            } else {
                holder.deleteButton.setEnabled(true);
                holder.deleteButton.setTextColor(Color.parseColor("#416f9a"));
            }
            return convertView;
        }
    }

    /**
     * @功能描述 : 未安装的主题
     */
    private class UninstalledThemeAdapter extends ArrayAdapter<ThemeResource> {
        private LayoutInflater inflater;

        public UninstalledThemeAdapter(Context context, List<ThemeResource> objects) {
            // Shares the activity's uninstalled list as its backing list.
            super(context, 0, objects);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_theme, null);

                holder = new ThemeViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_theme_cover);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_theme_name);
                holder.applyButton = (Button) convertView.findViewById(R.id.item_theme_apply);
                holder.deleteButton = (Button) convertView.findViewById(R.id.item_theme_delete);

                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
            }

            ThemeResource themeResource = (ThemeResource) convertView.getTag();
            ThemeResource theme2 = getItem(position);
            convertView.setTag(theme2);

            // Same reference check as the installed adapter: an unchanged item keeps its image.
            if (themeResource != theme2) {
                // theme item changed
                if (themeResource != null) {
                    ThumbnailLoader loader = loadingTasks.get(themeResource);
                    if (loader != null) {
                        loadingTasks.remove(themeResource);
                    }
                }

                SoftReference<Bitmap> ref = thumbnailCache.get(theme2);
                Bitmap bmp = null;
                if (ref != null)
                    bmp = ref.get();

                if (bmp == null) {
                    // Results come back through setThumbnailOnView, which matches cells by tag in
                    // uninstallGrid.
                    ThumbnailLoader loader = new ThumbnailLoader(uninstallGrid, theme2);
                    TaskExecutor.getInstance().execute(loader);
                    holder.thumbnail.setImageResource(R.drawable.theme_loading);
                    holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.thumbnail.setImageBitmap(bmp);
                }
            }
            holder.nameText.setText(theme2.getName());
            // Here the apply button installs and the delete button deletes; both tags hold the APK
            // file path.
            holder.applyButton.setText(R.string.install);
            holder.applyButton.setTag(theme2.getApkPath());
            // Install and delete clicks go to ThemeButtonClickListener instead of the activity's
            // onClick.
            holder.applyButton.setOnClickListener(new ThemeButtonClickListener());
            holder.deleteButton.setText(R.string.delete);
            holder.deleteButton.setTag(theme2.getApkPath());
            holder.deleteButton.setOnClickListener(new ThemeButtonClickListener());

            return convertView;
        }
    }


    private class ThemeButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.item_theme_apply) {
                // 安装主题
                String apkPath = (String) v.getTag();
                // The grids are not changed here; an install shows up through the PACKAGE_ADDED
                // broadcasts to both receivers.
                ThemeManager.getInstance(LocalThemeManager.this).installApk(apkPath);
            } else if (id == R.id.item_theme_delete) {
                // 删除
                new AlertDialog.Builder(LocalThemeManager.this)
                        .setTitle("\u63d0\u793a")
                        .setMessage(R.string.ensure_delete_theme)
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The button's tag is the APK file path, which deleteThemeFile
                                // removes from disk and then from the list.
                                String pakname = (String) v.getTag();
                                if (pakname != null) {
                                    deleteThemeFile(pakname);
                                }

                            }

                        })
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
            }
        }
    }

    private class ThumbnailLoader implements Runnable {
        private GridView targetGrid;
        private ThemeResource themeInfo;

        public ThumbnailLoader(GridView targetGrid, ThemeResource themeInfo) {
            this.targetGrid = targetGrid;
            this.themeInfo = themeInfo;
        }

        @Override
        public void run() {
            // Runs on a TaskExecutor thread, so the bitmap is built off the UI thread and handed
            // to setThumbnailOnView to be shown.
            Bitmap bmp = themeInfo.getPreview(thumbnailSize);
            setThumbnailOnView(targetGrid, themeInfo, bmp);
            // Drops the theme reference once the result has been posted.
            themeInfo = null;
        }
    }
}
