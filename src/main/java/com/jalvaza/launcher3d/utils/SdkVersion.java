package com.jalvaza.launcher3d.utils;

public class SdkVersion {

    /**
     * @category android系统的版本
     * @param sdkInT android SDK_INT 对应的常量值
     * @return 是否大于某个sdk int
     */
    public static final boolean isSdkAtLeast(final int sdkInT) {
        // True when the device's API level equals or exceeds sdkInT.
        return android.os.Build.VERSION.SDK_INT >= sdkInT;
    }
    
}
