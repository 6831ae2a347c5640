package com.nordenex.quwensdk.utils.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.a.a.a.a.b.c;
import com.a.a.b.a.g;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f.a_2;
import com.a.a.b.f.b_2;

public class ImageLoaderHelper {

    private static c_2 userOptions;
    public static c_2 placeholderOptions;

    public static void init(Context ctx) {
        initConfig(ctx);
        userOptions = DisplayOptionsFactory.createOptions(1);
        placeholderOptions = DisplayOptionsFactory.createOptions(5);

    }

    public static void displayImage(ImageView imageView, String url) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = appendSuffix(url);
        d_2.a().a(displayUrl, imageView, userOptions);

    }


    public static void displayImageWithOptions(ImageView imageView, String url, int tpe) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = appendSuffix(url);
        c_2 op = DisplayOptionsFactory.createOptions(tpe);
        d_2.a().a(displayUrl, imageView, op);

    }


    private static boolean checkArgs(ImageView view, String url) {
        return true;
    }

    public static void displayImageMaybeAppend(ImageView imageView, String url, boolean append) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = url;
        if (append)
            displayUrl = appendSuffix(url);

        d_2.a().a(displayUrl, imageView, userOptions);
    }


    public static void displayImageFull(ImageView imageView, String url, boolean append, int tpe, a_2 listener, b_2 progresslistener) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = url;
        if (append)
            displayUrl = appendSuffix(url);
        c_2 op = DisplayOptionsFactory.createOptions(tpe);
        d_2.a().a(displayUrl, imageView, op, listener, progresslistener);
    }

    private static String appendSuffix(String url) {
        String displayUrl = url;
        if (!TextUtils.isEmpty(displayUrl)) {
            if (displayUrl.startsWith("file")) {
                return displayUrl;
            }

            boolean match = false;
            for (String suffix : new String[]{"!s1", "!s2", "!L1", "!L2"}) {
                if (displayUrl.endsWith(suffix)) {
                    match = true;
                }
            }
            if (!match) {
                // default
                displayUrl += "!s1";
            }
        }
        return displayUrl;
    }

    public static void initConfig(Context context) {
        e_2.a_2 builder = new e_2.a_2(context)
                .a(3)
                .a()
                .a(new c())
                .b(20 * 1024 * 1024)
                .a(g.LIFO);
        d_2.a().a(builder.b());
    }
}
