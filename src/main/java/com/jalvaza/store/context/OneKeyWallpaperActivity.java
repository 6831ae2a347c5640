/*
 * Changes the wallpaper in one tap, either to a random image already saved in the local wallpaper
 * directory or to the next entry of a JSON list of random wallpapers fetched from the server.
 * onCreate first resolves the storage directory and reads the saved list and index, then picks the
 * local path or a network path depending on the saved mode, the connection type and the Wi-Fi-only
 * setting. The network path fetches a new list when the cached one is missing, unreadable or used
 * up, otherwise it downloads the entry at the saved index. Each path saves the image as <id>.jpg,
 * advances and stores the index, and hands the id to applyWallpaper, which decodes, optionally
 * crops, sets the wallpaper and finishes the activity.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.util.StoreUtils;
import com.example.wallpaper.http.HttpCallback;
import com.example.wallpaper.http.HttpGetTask;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.screenlock.views.TextDialog;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.ImageLoader2;
import com.example.imageloader.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键换壁纸activity
 */
public class OneKeyWallpaperActivity extends Activity implements HttpCallback {

    private ImageLoader2 imageLoader;
    /**
     * Created once on the first fetch and reused; its task id is used to match responses in
     * onResponse.
     */
    private HttpGetTask requestTask; // 更新随机壁纸联网请求task

    /**
     * Position in the cached JSON array of the next wallpaper to download; it is loaded from and
     * written back to LauncherSettings.
     */
    private int wallpaperIndex; // 当前下载第几张壁纸

    /**
     * Default location, overwritten by initWallpaperDir in onCreate before any read.
     */
    private String wallpaperDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/jalvaza_download/shangcheng/brwallpaper/";

    /**
     * Raw JSON array text; each entry is read for its "id" and "big_pic" strings.
     */
    private String cachedWallpapers; // 缓存下来的随机壁纸信息
    /**
     * Saved one-key wallpaper flag; the value 2 makes onCreate use only local wallpapers, whatever
     * the network state.
     */
    public int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen size is stored in StoreConfig because applyWallpaper sizes its vertical crop
        // rectangle from these values.
        StoreConfig.screenWidth = displayMetrics.widthPixels;
        StoreConfig.screenHeight = displayMetrics.heightPixels;

        imageLoader = new ImageLoader2(OneKeyWallpaperActivity.this,
                587202559);
        // Must run before anything reads wallpaperDir, because both the local and the download
        // paths build file paths from it.
        initWallpaperDir();
        NetworkUtil.refreshNetworkState(OneKeyWallpaperActivity.this);
        // Also loads wallpaperIndex and cachedWallpapers, which downloadCurrentWallpaper reads
        // later, so it runs before any branch below.
        boolean needFetchNew = needsFetchWallpapers();
        mode = LauncherSettings.getOneKeyWallpaperFlag(this);
        if (mode == 2) {
            changeToLocalWallpaper();
            return;
        }
        // Wi-Fi goes straight to the network path; mobile data asks first only while the
        // Wi-Fi-only setting is on; no connection at all falls back to local wallpapers.
        if (!NetworkUtil.isWifiConnected()) {
            if (NetworkUtil.isMobileConnected()) {// 手机连接网络
                if (LauncherSettings.isRandomWallpaperOnlyWifi(this)) {
                    final TextDialog textDialog = new TextDialog(this, "提示",
                            "即将使用流量下载壁纸，如若流量不足请选择取消");
                    textDialog.setConfirmButton("使用流量并且不再提示",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing the Wi-Fi-only setting means later runs on mobile
                                    // data skip this dialog.
                                    LauncherSettings.setRandomWallpaperOnlyWifi(
                                            OneKeyWallpaperActivity.this, false);
                                    if (needFetchNew) {
                                        fetchRandomWallpapers();
                                    } else {
                                        downloadCurrentWallpaper();
                                    }
                                    textDialog.dismiss();
                                }
                            });
                    textDialog.setCancelButton("使用本地壁纸",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changeToLocalWallpaper();
                                    textDialog.dismiss();
                                }
                            });
                    // Dismissing the dialog without picking a button closes the activity without
                    // changing the wallpaper.
                    textDialog.setCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Logger.log("on one keychange wallpaper dismiss");
                            OneKeyWallpaperActivity.this.finish();// 若点击取消则关闭
                        }
                    });
                    textDialog.show();
                } else {
                    if (needFetchNew) {
                        fetchRandomWallpapers();
                    } else {
                        downloadCurrentWallpaper();
                    }
                }
            } else { // 未连接网络 用本地壁纸
                changeToLocalWallpaper();
            }
        } else {
            Logger.log("need load more ? --- > " + needFetchNew);
            if (needFetchNew) {
                fetchRandomWallpapers();
            } else {
                downloadCurrentWallpaper();
            }
        }

    }

    // 随机换成本地已有的壁纸
    private void changeToLocalWallpaper() {
        // Names come back without the ".jpg" suffix, matching the form saved as the current
        // wallpaper.
        List<String> fileList = listFileNames(wallpaperDir, ".jpg");
        String currentWallpaper = LauncherSettings
                .getCurrentWallpaper(OneKeyWallpaperActivity.this);
        // If the only local file is the current wallpaper, there is nothing else to switch to, so
        // the method stops with a message.
        if (fileList != null && fileList.size() == 1
                && fileList.get(0).equals(currentWallpaper)) {
            Toast.makeText(OneKeyWallpaperActivity.this, "本地没有更多的壁纸更换",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (fileList != null && fileList.size() > 0) {
            Random random = new Random();
            int index = 0;
            // Redraws until the pick differs from the current wallpaper; the single-entry check
            // above leaves the loop another name to land on.
            do {
                index = random.nextInt(fileList.size());
            } while (fileList.get(index).equals(currentWallpaper));
            // Stored before applying, so the next local pick excludes this image.
            LauncherSettings.setCurrentWallpaper(OneKeyWallpaperActivity.this,
                    fileList.get(index));

            applyWallpaper(fileList.get(index));
            Toast.makeText(OneKeyWallpaperActivity.this, "更换成功",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(OneKeyWallpaperActivity.this, "本地没有可更换的壁纸",
                    Toast.LENGTH_LONG).show();
            // Closing here covers a missing, empty or jpg-free directory, where listFileNames
            // gives null or an empty list.
            finish();
        }
    }

    // 下载缓存列表中当前序号的壁纸
    private void downloadCurrentWallpaper() {
        // 开启线程
        new Thread() {
            // Runs off the main thread because it downloads the image and writes the file.
            public void run() {
                super.run();
                try {

                    JSONArray dataArray = new JSONArray(cachedWallpapers);
                    // Reads the entry at the saved index; needsFetchWallpapers returned false only
                    // when this index is inside the array.
                    JSONObject d0 = dataArray.getJSONObject(wallpaperIndex);
                    String id = d0.getString("id");
                    String big_pic = d0.getString("big_pic");

                    Bitmap bitmap = imageLoader.loadBitmap(big_pic);
                    // wallpaperFile rejects ids that would land outside the wallpaper directory;
                    // the IOException it throws ends in the catch below, which finishes the
                    // activity.
                    String path = wallpaperFile(id).getPath();
                    File tempFile = new File(wallpaperDir);

                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }

                    tempFile = new File(path);
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(
                            new File(path));
                    // JPEG at quality 90 is written to <id>.jpg, and applyWallpaper then decodes
                    // that same file again, so the wallpaper is only applied after a successful
                    // write.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        applyWallpaper(id);
                    }
                    // The index advances whether or not the image was written, so the next run
                    // moves on to the next entry. Once it reaches the array length,
                    // needsFetchWallpapers reports that a new list is needed.
                    wallpaperIndex++;
                    LauncherSettings.setRandomWallpaperIndex(
                            OneKeyWallpaperActivity.this, wallpaperIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure (bad JSON, missing field, download or file error) closes the
                    // activity.
                    finish();
                }
            }
        }.start();

    }

    /**
     * Resolves both paths canonically and accepts the id only when the file's parent is exactly
     * the directory, so an id such as "../x" or "a/b" throws instead of writing elsewhere.
     */
    private File wallpaperFile(String id) throws IOException {
        File dir = new File(wallpaperDir).getCanonicalFile();
        File file = new File(dir, id + ".jpg").getCanonicalFile();
        if (!dir.equals(file.getParentFile())) {
            throw new IOException("Invalid wallpaper id: " + id);
        }
        return file;
    }

    /**
     * Returns true when no list is cached, when the cached text is not a JSON array, or when the
     * saved index has run past its end. For example, with 5 entries an index of 5 means fetch,
     * while an index of 3 means download entry 3.
     */
    private boolean needsFetchWallpapers() {
        // 当前下载随机壁纸集合的第几张
        wallpaperIndex = LauncherSettings
                .getRandomWallpaperIndex(OneKeyWallpaperActivity.this);
        cachedWallpapers = LauncherSettings
                .getRandomWallpaperInfos(OneKeyWallpaperActivity.this);

        if (cachedWallpapers == null) {
            return true;
        }

        try {
            JSONArray dataArray = new JSONArray(cachedWallpapers);
            return !(wallpaperIndex < dataArray.length());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Uses reflection to call StorageManager's getVolumePaths and takes the first volume whose
     * StatFs reports any available blocks. If none qualifies, it uses external storage when
     * mounted, otherwise the app's private "app" directory; each reflective failure falls back to
     * the same choice.
     */
    private void initWallpaperDir() {
        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;
        try {
            Method getVolumePath = sm.getClass().getMethod(
                    "getVolumePaths");
            paths = (String[]) getVolumePath.invoke(sm);
            String path = null;
            for (int p = 0; p < paths.length; p++) {
                StatFs statFs = new StatFs(paths[p]);
                // A volume with zero available blocks is skipped, so a full or unusable volume is
                // passed over for the next one.
                long availCount = statFs.getAvailableBlocks();
                if (availCount != 0) {
                    path = paths[p];
                    break;
                }
            }
            if (path == null) {
                if (Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    path = android.os.Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                } else {
                    path = getDir("app", Context.MODE_WORLD_READABLE)
                            .getAbsolutePath();
                }
            }

            // The same subpath is appended whichever root was chosen.
            wallpaperDir = path + "/jalvaza_download/shangcheng/brwallpaper/";

        } catch (IllegalArgumentException e) {
            // Every catch below repeats the same fallback: external storage if mounted, else the
            // private "app" directory.
            e.printStackTrace();
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                wallpaperDir = android.os.Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/jalvaza_download/shangcheng/brwallpaper/";
            } else {
                wallpaperDir = getDir("app", Context.MODE_WORLD_READABLE)
                        .getAbsolutePath() + "/jalvaza_download/shangcheng/brwallpaper/";
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                wallpaperDir = android.os.Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/jalvaza_download/shangcheng/brwallpaper/";
            } else {
                wallpaperDir = getDir("app", Context.MODE_WORLD_READABLE)
                        .getAbsolutePath() + "/jalvaza_download/shangcheng/brwallpaper/";
            }

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                wallpaperDir = android.os.Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/jalvaza_download/shangcheng/brwallpaper/";
            } else {
                wallpaperDir = getDir("app", Context.MODE_WORLD_READABLE)
                        .getAbsolutePath() + "/jalvaza_download/shangcheng/brwallpaper/";
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                wallpaperDir = android.os.Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/jalvaza_download/shangcheng/brwallpaper/";
            } else {
                wallpaperDir = getDir("app", Context.MODE_WORLD_READABLE)
                        .getAbsolutePath() + "/jalvaza_download/shangcheng/brwallpaper/";
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the names of files ending in postName, cut at their first dot, so "123.jpg" gives
     * "123" and "a.b.jpg" gives "a". Subdirectories and other files are ignored.
     */
    private List<String> listFileNames(String path, String postName) {
        File file = new File(path);
        File[] file2 = file.listFiles();
        // listFiles gives null when the path is missing or not a directory, and that null is
        // passed on to the caller.
        if (file2 == null) {
            return null;
        }

        // An empty directory also returns null, while a directory holding only non-matching files
        // returns an empty list.
        if (file2.length != 0) {
            List<String> fileNames = new ArrayList<String>();

            for (int i = 0; i < file2.length; i++) {
                if (file2[i].isFile()) {
                    if (file2[i].getName().endsWith(postName)) {
                        int index = file2[i].getName().indexOf(".");
                        fileNames
                                .add(file2[i].getName().substring(0, index));
                    }
                }
            }
            return fileNames;
        } else {

            return null;
        }
    }

    /**
     * Runs on its own thread. It decodes <dir>/<id>.jpg, crops a screen-sized vertical slice when
     * that setting is on, sets the wallpaper, then shows a toast and finishes the activity, even
     * when decoding returned null.
     */
    private void applyWallpaper(final String wallpaperId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String wallpaperPath = wallpaperDir + wallpaperId + ".jpg";
                Bitmap wallpaperBitmap = decodeBitmap(wallpaperPath);

                if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
                    // scale is the bitmap height divided by the display scale reported by
                    // FileProviderUtils; it is used to centre the crop horizontally.
                    float scale = (float) wallpaperBitmap.getHeight()
                            / FileProviderUtils.getDisplayScale(OneKeyWallpaperActivity.this);
                    if (LauncherSettings.isOnekeySetWallpaperVertical(OneKeyWallpaperActivity.this)) {
                        try {
                            Rect rect = new Rect(0, 0, StoreConfig.screenWidth,
                                    StoreConfig.screenHeight);

                            // Centres the crop: for a 2160-wide bitmap with scale 1 on a 1080x1920
                            // screen, left is 0.5*(2160-1080)=540 and the rectangle spans 540 to
                            // 1620.
                            float left = 0.5f * ((wallpaperBitmap.getWidth() / scale) - StoreConfig.screenWidth);
                            rect.left = (int) left;
                            rect.right = (int) (left + StoreConfig.screenWidth);
                            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder
                                    .newInstance(wallpaperPath, false);
                            // Maps screen coordinates to file coordinates. With a 960-high file on
                            // a 1920-high screen, scale2 is 2, and because the rectangle's height
                            // of 1920 differs from 960, every edge is divided by 2, so left 540
                            // becomes 270.
                            float scale2 = StoreConfig.screenHeight * 1.0f
                                    / bitmapRegionDecoder.getHeight();
                            if (rect.height() != bitmapRegionDecoder
                                    .getHeight()) {
                                rect.left = (int) (rect.left / scale2);
                                rect.right = (int) (rect.right / scale2);
                                rect.top = (int) (rect.top / scale2);
                                rect.bottom = (int) (rect.bottom / scale2);
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap = bitmapRegionDecoder
                                    .decodeRegion(rect, options);

                            Logger.log("test bitmap -- >" + rect.height()
                                    + " " + bitmap.getWidth() + "x"
                                    + bitmap.getHeight());
                            StoreUtils.setWallpaper(OneKeyWallpaperActivity.this, bitmap);// 设置壁纸

                        } catch (Exception e) {
                            // If region decoding fails, the full uncropped bitmap is set instead.
                            StoreUtils.setWallpaper(OneKeyWallpaperActivity.this, wallpaperBitmap);// 设置壁纸
                        }
                    } else {
                        StoreUtils.setWallpaper(OneKeyWallpaperActivity.this, wallpaperBitmap);// 设置壁纸
                    }
                }

                ToastUtil2.showShortToast(OneKeyWallpaperActivity.this,
                        "更换成功");
                finish();
            }
        }).start();
    }

    /**
     * Returns null if the file cannot be decoded. On an OutOfMemoryError it retries once with
     * inSampleSize 2, which halves each dimension and so uses about a quarter of the pixels.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(path, o);
        }

        return bitmap;

    }

    // 联网获取随机壁纸urls
    private void fetchRandomWallpapers() {
        // The task and its URL, with the app info parameters appended, are built only on the first
        // call; later calls rerun the same task.
        if (requestTask == null) {
            requestTask = new HttpGetTask(
                    "http://api.wallpaper.example/wallpaper/default/index?name=randomlocknew"
                            + ScreenLockUtils
                            .buildAppInfoParams(OneKeyWallpaperActivity.this));
            requestTask.setListener(this);
        }
        // The request runs on a new thread, and its result arrives through onResponse or onError
        // on this activity.
        new Thread(requestTask).start();
    }

    @Override
    public void onStart2(int requestId) {
    }

    @Override
    public void onResponse(int requestId, HttpResponse response) {
        try {
            // Ignores responses whose id does not match the current task.
            if (requestTask != null && requestId == requestTask.getTaskId()) {
                String content = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                Logger.log("update random wallpaper --- > " + content);
                // The new list replaces both the saved and the in-memory copies, and the index
                // restarts at 0 before entry 0 is downloaded the same way as in
                // downloadCurrentWallpaper.
                LauncherSettings.setRandomWallpaperInfos(OneKeyWallpaperActivity.this,
                        content);
                cachedWallpapers = content;

                wallpaperIndex = 0;
                JSONArray dataArray = new JSONArray(content);
                JSONObject d0 = dataArray.getJSONObject(wallpaperIndex);
                String id = d0.getString("id");
                String big_pic = d0.getString("big_pic");

                Bitmap bitmap = imageLoader.loadBitmap(big_pic);
                String path = wallpaperFile(id).getPath();
                File tempFile = new File(wallpaperDir);

                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }

                tempFile = new File(path);
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(new File(
                        path));
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    applyWallpaper(id);
                }
                // After entry 0 the saved index becomes 1, so the next run without a fetch
                // downloads the second entry.
                wallpaperIndex++;
                LauncherSettings.setRandomWallpaperIndex(OneKeyWallpaperActivity.this,
                        wallpaperIndex);
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onError(int requestId, Exception error) {
        // A failed request closes the activity without falling back to local wallpapers.
        finish();
    }

}
