// Stand-in for xUtils3's org.xutils.x (not served by any registry): Ext.init sets up the cookie store that xUtils keeps
// for its HTTP calls, Ext.setDebug turns its log on.
package org.xutils;

import android.app.Application;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public final class x {

    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static class Ext {

        public static void init(Application app) {
            if (!(CookieHandler.getDefault() instanceof CookieManager)) {
                CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            }
        }

        public static void setDebug(boolean debug) {
            x.debug = debug;
        }
    }
}
