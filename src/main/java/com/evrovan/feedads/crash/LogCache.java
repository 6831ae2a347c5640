package com.evrovan.feedads.crash;

import android.text.TextUtils;

import com.evrovan.feedads.config.Constants;
import com.evrovan.feedads.data.AppContext;
import com.evrovan.feedads.data.entity.LogEntity;
import com.evrovan.feedads.data.net.HttpClient2;
import com.evrovan.feedads.data.net.netstatelistener.NetStateAdapter;
import com.evrovan.feedads.data.net.netstatelistener.NetStateListener;
import com.evrovan.feedads.util.CacheFileUtils;
import com.evrovan.feedads.utils.DeviceUtils2;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Request;

public class LogCache implements NetStateListener {

    private static LogCache instance = new LogCache();
    private HashSet<LogEntity> pending = new HashSet<LogEntity>();
    private String cacheFileName = "CacheLog";

    private LogCache() {
    }

    public static LogCache getInstance() {
        return instance;
    }

    @Override
    public void onConnected() {
        resendCachedLogs();
    }

    @Override
    public void onNetworkChanged() {
        resendCachedLogs();
    }

    @Override
    public void onDisconnected() {

    }

    private void resendCachedLogs() {
        pending = (HashSet<LogEntity>) CacheFileUtils.readObject(AppContext.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_PATH + File.separator + cacheFileName);
        if (pending == null)
            return;
        Iterator<LogEntity> iterator = pending.iterator();
        while (iterator.hasNext()) {
            LogEntity entity = iterator.next();
            sendLog(entity, false);
            iterator.remove();
        }

        String cache_path = AppContext.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_PATH;
        CacheFileUtils.writeObject(pending, cache_path, cacheFileName);
    }


    public void sendLog(final LogEntity entity, final boolean retry) {

        if (!TextUtils.isEmpty(entity.stack)) {
            entity.stack = entity.stack.replaceAll("\n", "\u0003").replaceAll("\t", "");
        }
        FormBody postBody = new FormBody.Builder()
                .add("pid", entity.pid == null ? "" : entity.pid)
                .add("mid", entity.mid == null ? "" : entity.mid)
                .add("sdkVersion", entity.sdkVersion == null ? "" : entity.sdkVersion)
                .add("imei", entity.imei == null ? "" : entity.imei)
                .add("androidId", entity.androidId == null ? "" : entity.androidId)
                .add("androidSDKInt", entity.androidSDKInt == null ? "" : entity.androidSDKInt)
                .add("androidSDKRelease", entity.androidSDKRelease == null ? "" : entity.androidSDKRelease)
                .add("mac", entity.mac == null ? "" : entity.mac)
                .add("packageName", entity.packageName == null ? "" : entity.packageName)
                .add("versionName", entity.versionName == null ? "" : entity.versionName)
                .add("versionCode", entity.versionCode == null ? "" : entity.versionCode)
                .add("manufacturer", entity.manufacturer == null ? "" : entity.manufacturer)
                .add("model", entity.model == null ? "" : entity.model)
                .add("ip", entity.ip == null ? "" : entity.ip)
                .add("network", entity.network == null ? "" : entity.network)
                .add("location", entity.location == null ? "" : entity.location)
                .add("time", entity.time == null ? "" : entity.time)
                .add("type", entity.type == null ? "" : entity.type)
                .add("code", entity.code == null ? "" : entity.code)
                .add("stack", entity.stack == null ? "" : entity.stack)
                .build();

        if (retry) {
            // a crash's log is cached before it is sent: the process is killed before the answer comes
            if (pending == null)
                pending = new HashSet<LogEntity>();
            pending.add(entity);
            CacheFileUtils.writeObject(pending, AppContext.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_PATH, cacheFileName);
        }

        if (!DeviceUtils2.isNetworkAvailable(AppContext.getContext())) {
            if (pending == null)
                pending = new HashSet<LogEntity>();
            pending.add(entity);
            String cache_path = AppContext.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_PATH;
            CacheFileUtils.writeObject(pending, cache_path, cacheFileName);
            return;
        }

        HttpClient2.enqueueRequest(new Request.Builder().url(Constants.TRACER_URL).post(postBody).build(),
                new NetStateAdapter() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (pending == null)
                            return;
                        pending.remove(entity);
                        CacheFileUtils.writeObject(pending, AppContext.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_PATH, cacheFileName);
                    }

                    @Override
                    public void onFailure() {
                        if (!retry)
                            return;
                        if (pending == null)
                            pending = new HashSet<LogEntity>();
                        pending.add(entity);
                        String cache_path = AppContext.getContext().getFilesDir().getAbsolutePath() + Constants.CACHE_PATH;
                        CacheFileUtils.writeObject(pending, cache_path, cacheFileName);
                    }
                });
    }
}
