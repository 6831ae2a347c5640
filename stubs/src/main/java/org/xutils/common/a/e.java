// Stand-in for xUtils3's LogUtil under the obfuscated name the files use (org.xutils.common.a.e, b = d): logs when
// x.Ext.setDebug(true) has turned the log on.
package org.xutils.common.a;

import android.util.Log;

import org.xutils.x;

public final class e {

    public static void b(String content) {
        if (x.isDebug()) {
            Log.d("xUtils", content);
        }
    }
}
