/*
 * Reads files packaged in the app's assets, through a lazily created singleton that holds the
 * Context it was first built with. It can copy an asset into a directory, decode one as a Bitmap
 * or Drawable marked for xxhdpi density, or read one as GB2312 text. Failures are printed and
 * swallowed rather than thrown to callers.
 */
package com.calroza.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Titl:获取Assets资源
 */
public class AssetsUtil {
    private static AssetsUtil instance;
    private Context context;

    private AssetsUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's Context is kept; the argument to later calls is ignored once the
     * instance exists.
     */
    public static AssetsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AssetsUtil(context);
        }
        return instance;
    }

    /**
     * @Title:拷贝Assets文件夹中内容到sd中
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            InputStream is = context.getAssets().open(oldPath);
            FileOutputStream fos = new FileOutputStream(new File(newPath, oldPath));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.flush();//刷新缓冲区
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Assets下读取bitmap
     */
    public Bitmap getBitmap(String fineName) {
        InputStream assetFile = null;
        try {
            assetFile = context.getAssets().open(fineName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(assetFile);
        // Marking the bitmap as xxhdpi (480 dpi) makes drawing code scale it relative to the
        // screen density, e.g. down by a third on a 320 dpi screen.
        bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
        return bitmap;
    }


    /**
     * Assets下读取Drawable
     */
    public Drawable getDrawable(String fineName) {
        InputStream assetFile = null;
        try {
            assetFile = context.getAssets().open(fineName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With null Resources the drawable has no screen density of its own, so the target density
        // is set explicitly to match getBitmap.
        BitmapDrawable bmpDraw = new BitmapDrawable(null, assetFile);
        bmpDraw.setTargetDensity(DisplayMetrics.DENSITY_XXHIGH);
        return bmpDraw;
    }


    /**
     * Assets下读取文本文件
     */
    public String readAssertText(String fineName) {
        // Stays the empty string when the asset cannot be opened or read.
        String Result = "";
        try {
            InputStream in = context.getAssets().open(fineName);
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            in.close();
            // The bytes are decoded as GB2312, not the platform default, so text assets must be
            // stored in that encoding.
            Result = new String(buffer, "GB2312");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }
}
