/*
 * Static helpers for probing the device. runCommand runs a shell command and collects its output
 * lines. getSystemProperty builds on it, parsing getprop output (or build.prop as a fallback) into
 * a name-to-value map and looking up one name. isAppInstalled asks the PackageManager whether a
 * package exists. The class also holds public lists of package names.
 */
package com.ixrivel.resolvers.defaultlauncher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalvaza.launcher3d.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceProbe {
    public static String[] periodAppPackages = {"com.yoloho.dayima", "com.lingan.seeyou", "pinkdiary.xiaoxiaotu.com", "com.yourdream.app.android"};
    public static String[] entertainmentPackages = {"com.kugou.android", "com.qiyi.video", "com.snda.wifilocating", "com.immomo.momo", "com.changba",
            "com.tencent.tmgp.sgame", "com.happyelements.AndroidAnimal", "com.smile.gifmaker", "com.tencent.karaoke",
            "com.shoujiduoduo.ringtone", "com.baidu.homework", "com.dewmobile.kuaiya",
            "com.hunantv.imgo.activity","com.qzone","cn.kuwo.player","com.UCMobile",
            "com.ztgame.bob","com.supercell.clashofclans.wdj","cn.xlgame.minecraftpe",
            "com.storm.smart","tv.danmaku.bili",
            "com.eg.android.AlipayGphone","com.taobao.taobao","com.sankuai.meituan",
            "com.nuomi","com.dianping.v1","com.ss.android.article.news","com.taobao.fleamarket",
            "com.codoon.gps",
    };
    public static String lastValue;
    public static int lastLevel;

    /**
     * Returns standard output line by line. After an IOException it returns the lines read so far,
     * possibly none. Error output is not read.
     */
    public static ArrayList<String> runCommand(String command) {
        ArrayList<String> result = new ArrayList<String>();
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            String line;
            while ((line = input.readLine()) != null) {
                result.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getValueOrEmpty(HashMap<String, String> map, String key)
    {
        // A missing key or an empty value both come back as "" rather than null.
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) value = "";
        return value;
    }


    // Reads a system property from "getprop" output, falling back to build.prop
    public static String getSystemProperty(String propertyName) {
        ArrayList<String> prop = runCommand("getprop");
        // An empty list from getprop, including after a failed exec, triggers the build.prop read.
        if (prop.size() == 0) {
            prop = runCommand("cat /system/build.prop");
        }
        String value = "";
        HashMap<String, String> hashMap = new HashMap<>();
        for (String line : prop) {
            // Handles getprop lines. For example, "[ro.x]: [abc]" splits into "[ro.x" and "abc]",
            // which are trimmed to ro.x and abc.
            if (line.startsWith("[")) {
                String[] propLine = line.split("\\]: \\[");
                if (propLine.length != 2) continue;
                String name = propLine[0].substring(1);
                String val = propLine[1].substring(0, propLine[1].length() - 1);

                hashMap.put(name, val);
            } else {
                // Handles build.prop lines. A value containing '=' gives more than two parts and
                // is skipped, as are "key=" lines and comment lines with no '='.
                String[] propLine = line.split("=");
                if (propLine.length != 2) continue;

                // If a name repeats, the later line overwrites the earlier one.
                hashMap.put(propLine[0], propLine[1]);
            }
        }

      value =  getValueOrEmpty(hashMap,propertyName);
        Logger.log("prop --- >"+value +" "+prop.size());
        return value;
    }


    public static boolean isAppInstalled(Context context, String packageName) {
        return isAppInstalled(context.getPackageManager(), packageName);
    }

    public static boolean isAppInstalled(PackageManager manager, String packageName) {
        // Null or empty names return false without querying the manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The flag also matches packages whose data was kept after uninstall. A
            // NameNotFoundException means the package is absent.
            manager.getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
