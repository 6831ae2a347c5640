package com.calroza.adsdk.utils;

import java.security.MessageDigest;
import java.util.Map;

public class MD5Utils {

    /** 参数值按顺序拼接后的 MD5, 作为请求的 token */
    public static String toMD5Str(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Object value : params.values()) {
            text.append(value == null ? "" : value);
        }
        return GetMD5Code(text.toString());
    }

    public static String GetMD5Code(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
