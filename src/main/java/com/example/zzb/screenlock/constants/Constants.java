/*
 * Holds fixed lookup data; SocialApps.packageNames lists the Android package names of the social
 * apps noted beside each entry.
 */
package com.example.zzb.screenlock.constants;

public class Constants {
    public static class SocialApps{
        public static final String[] packageNames = {
                "com.tencent.mm", // -> 微信
                "com.sina.weibo", // -> sina微博
                "com.tencent.qq", // -> qq
                "com.tencent.mobileqq",
        };
    }
}
