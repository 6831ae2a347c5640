package com.ixvevan.adsdk.utils;

import java.net.URLEncoder;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** 按 UTF-8 编码成 URL 参数 */
    public static String utf8Encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
