package com.evrovan.feedads.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 缓存文件(序列化对象)和缓存的键值
 */
public class CacheFileUtils {

  private static final String PREFS = "SogouCache";

  /** 文件存在且写入不超过 expireSeconds 秒 */
  public static boolean isCacheValid(String path, long expireSeconds) {
    File file = new File(path);
    return file.exists() && System.currentTimeMillis() - file.lastModified() < expireSeconds * 1000;
  }

  public static Object readObject(String path) {
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
      try {
        return in.readObject();
      } finally {
        in.close();
      }
    } catch (Exception e) {
      Logger.log(e);
      return null;
    }
  }

  /** 返回 0 表示写入成功 */
  public static int writeObject(Object object, String dir, String name) {
    try {
      new File(dir).mkdirs();
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
      try {
        out.writeObject(object);
      } finally {
        out.close();
      }
      return 0;
    } catch (Exception e) {
      Logger.log(e);
      return -1;
    }
  }

  public static String getValue(Context context, String key) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
  }

  public static void putValue(Context context, String key, String value) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }
}
