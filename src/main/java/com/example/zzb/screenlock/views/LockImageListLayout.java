/*
 * Shows a refreshable list of wallpapers that is filled from a JSON array string. setJsonStr
 * starts parseJsonList, which shows the cp_lock_image_list view and parses on a worker thread with
 * Gson. Each entry is wrapped in a WallpaperAdInfo, and fixed ad entries are attached at two row
 * positions when the network is connected. The result is posted back to the UI thread into the
 * list the adapter shares. The adapter's click callback routes each cell by its view tag to a
 * wallpaper pick, an app launch or a download.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvaza.launcher3d.utils.DownloadHelper;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.NetworkUtil;
import com.example.zzb.screenlock.R;
import com.example.zzb.screenlock.adapter.WallpaperGridAdapter;
import com.example.zzb.screenlock.entity.JalvazaAdInfo;
import com.example.zzb.screenlock.entity.WallpaperAdInfo;
import com.example.zzb.screenlock.entity.WallpaperInfo;
import com.example.zzb.screenlock.entity.WallpaperListInfo;
import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 壁纸列表
 * </pre>
 */
public class LockImageListLayout extends RelativeLayout {

    /**
     * This same list instance is handed to the adapter, so replacing its contents and notifying
     * the adapter updates the ListView. It is changed only inside the posted runnable, on the UI
     * thread.
     */
    List<WallpaperInfo> wallpapers = new ArrayList<>();

    WallpaperGridAdapter adapter;

    ListView listView;

    public static int defaultCount = 9;

    public static int maxCount = 12;

    /**
     * When non-null, the post-parse refresh skips notifyDataSetChanged, and on detach each of
     * these views is destroyed.
     */
    private List<NativeExpressADView> adViews;


    public LockImageListLayout(Context context) {
        super(context);
    }

    public LockImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockImageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, WallpaperInfo wallpaperInfo);

        void onAdClick();

        void onRefresh();
    }

    OnItemClickListener listener;

    /**
     * Reset at the start of every parse, on the worker thread rather than the UI thread.
     */
    long lastUpdateTime = System.currentTimeMillis();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after inflation because initViews looks up child views that exist only once the
        // layout is inflated.
        initViews();

        ViewHelper.setTranslationX(this
                , FileProviderUtils.getTopOffset(getContext()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void initViews() {
        // Refresh only delegates to the listener. Without a listener the tap does nothing.
        findViewById(R.id.tv_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });

        listView = (ListView) findViewById(R.id.lv_lock_image_list);
        // The click callback is shared by every cell. Its tag decides the action: an Integer is an
        // index into wallpapers and a JalvazaAdInfo is an ad cell.
        adapter = new WallpaperGridAdapter(getContext(), wallpapers, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        final Object object = v.getTag();
                        if (object instanceof Integer) {
                            // An index outside wallpapers throws, and the catch below swallows it,
                            // so the tap is ignored.
                            WallpaperInfo info = wallpapers.get((Integer) v.getTag());
                            listener.onItemClick(v, info);
                        } else if (object instanceof JalvazaAdInfo) {
                            JalvazaAdInfo adInfo = (JalvazaAdInfo) object;

                            // If the ad's package is installed it is launched. Otherwise a
                            // download starts with the ad's URL and app name. Either way the
                            // listener then hears onAdClick.
                            if (FileProviderUtils.isAppInstalled(getContext(), adInfo.getPackageName())) {
                                //启动
                                FileProviderUtils.launchApp(getContext(), adInfo.getPackageName());
                            } else {
                                //安装
                                DownloadHelper.download(getContext(), adInfo.getDownloadUrl(), adInfo.getAppName());
                            }
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
        listView.setAdapter(adapter);
    }


    String jsonStr;

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
        // Assigning the string always triggers a fresh parse, even if it equals the previous one.
        parseJsonList();
    }

    public void parseJsonList() {
        findViewById(R.id.cp_lock_image_list).setVisibility(VISIBLE);

        // Parsing runs off the UI thread. Only the posted runnable touches wallpapers and the
        // adapter.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    lastUpdateTime = System.currentTimeMillis();

                    JSONArray array = new JSONArray(jsonStr);
                    // The bare array is wrapped as {"list": [...]} so Gson can map it onto
                    // WallpaperListInfo, whose entries are read back through getList.
                    JSONObject objectDown = new JSONObject();
                    objectDown.put("list", array);

                    WallpaperListInfo listInfo = new Gson().fromJson(objectDown.toString(), WallpaperListInfo.class);
                    // With no list the method returns without posting. The current wallpapers stay
                    // as they are and the progress view stays visible.
                    if (listInfo == null || listInfo.getList() == null) {
                        return;
                    }
                    List<WallpaperInfo> allWalls = listInfo.getList();
                    final List<WallpaperAdInfo> wallAdInfos = new ArrayList<>();

                    for (int i = 0; i < allWalls.size(); i++) {
                        WallpaperInfo wallpaperInfo = allWalls.get(i);
                        WallpaperAdInfo adInfo = new WallpaperAdInfo(wallpaperInfo);
                        // An ad is attached to the first cell of zero-based row 3, and below to
                        // row 10, only while connected. With three columns, index 9 gets the first
                        // ad and index 30 the second.
                        if (i / adapter.getColumnCount() == 3
                                && i % adapter.getColumnCount() == 0
                                && NetworkUtil.isConnected()) {
                            //加一条
                            adInfo.adInfo = createFirstAdInfo();
                        }

                        if (i / adapter.getColumnCount() == 10
                                && i % adapter.getColumnCount() == 0 && NetworkUtil.isConnected()) {
                            adInfo.adInfo = createSecondAdInfo();
                        }

                        wallAdInfos.add(adInfo);
                    }
                    // getHandler() returns null while the view is detached. The exception that
                    // follows is caught below and the parsed list is dropped.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and refilling happen together on the UI thread, so the
                            // adapter never sees a half-filled list.
                            wallpapers.clear();
                            wallpapers.addAll(wallAdInfos);
                            if (adViews == null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases every ad view when the layout leaves the window.
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
    }

    private JalvazaAdInfo createFirstAdInfo() {
        // Builds a fixed ad entry entirely from constant strings. The app name and file size are
        // set separately after construction.
        JalvazaAdInfo firstAdInfo = new JalvazaAdInfo("http://i1.17xgame.com/d/netgame/2017/12/06/1987e15a5bcc0bc855a9b4c72cf9c070a41c.jpg", "http://www.atool.org/temp/20171207023338209.jpg", "http://apitest.launcher.example/launcher/default/appdownbyid/id/20002408", "一款日漫妖尾题材、全即时格斗手游。在游戏里，玩家将率领自己的最强魔导士小队，驰骋在充满魔法的阿斯兰特世界中。游戏100%还原妖尾每一个细节，华丽的特效，酷炫的动作，近百名魔导士，几十个经典剧情，等待你去一一探索。这里是证明实力的地方，你就是下一位最强魔导士。", "com.sy.yw.hongyan.cgamex");
        firstAdInfo.setAppName("妖精的尾巴");
        firstAdInfo.setFileSize("248.50MB");
        return firstAdInfo;
    }

    private JalvazaAdInfo createSecondAdInfo() {
        JalvazaAdInfo secondAdInfo = new JalvazaAdInfo("http://i1.17xgame.com/d/netgame/2017/12/06/917590cd52cf2bfb06e87a9e7c3632b32f8f.jpg", "http://www.atool.org/temp/20171207023338209.jpg", "http://apitest.launcher.example/launcher/default/appdownbyid/id/20002409", "一款3D即时战术手游。游戏采用东西方诸神架空神话背景，游戏中诸神为了各自的目标聚集在召唤师周围互相对抗，各色帅萌诸神相继登场，有高冷酷炫，有嘴贱腹黑，有呆萌可爱，有中二脑残，但是同时他们也拥有强大的神力，和召唤师一起对抗邪恶势力的过程中都有精彩表现。", "com.btgame.cnyxw.cgamex");
        secondAdInfo.setAppName("妖精的尾巴");
        secondAdInfo.setFileSize("160.45MB");
        return secondAdInfo;
    }

}
