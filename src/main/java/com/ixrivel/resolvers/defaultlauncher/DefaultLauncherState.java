package com.ixrivel.resolvers.defaultlauncher;

import android.content.Context;

/**
 * 默认启动项选择状态（空实现，不记录用户设置默认项情况）
 */
public class DefaultLauncherState {

    static DefaultLauncherState instance;

    public static DefaultLauncherState getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultLauncherState();
        }
        return instance;
    }

    public void recordChoice(int mLauncherValue) {
    }
}
