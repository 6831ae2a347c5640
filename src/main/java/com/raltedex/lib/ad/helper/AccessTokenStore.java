package com.raltedex.lib.ad.helper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

/**
 * 访问令牌：服务器以 access_token cookie 下发，保存在 xUtils 的 cookie 中；过期时清除，下次请求时服务器重新下发
 */
public class AccessTokenStore {

    private static final String NAME = "access_token";

    private static CookieStore getCookieStore() {
        return ((CookieManager) CookieHandler.getDefault()).getCookieStore();
    }

    private static HttpCookie findAccessToken() {
        for (HttpCookie cookie : getCookieStore().getCookies()) {
            if (NAME.equals(cookie.getName())) {
                return cookie;
            }
        }
        return null;
    }

    public static boolean hasAccessToken() {
        return findAccessToken() != null;
    }

    public static void clearAccessToken() {
        HttpCookie cookie = findAccessToken();
        if (cookie != null) {
            getCookieStore().remove(null, cookie);
        }
    }
}
