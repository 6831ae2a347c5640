/*
 * Keeps a small on-disk cache of ad responses and a set of pending feedback request strings,
 * shared through one lazily created instance. Ads that loaded from the network are queued with
 * addResponse and written into five rotating slot files by saveResponses. getAd then reads those
 * slots back when a fresh load fails. Feedback strings queued by addFeedback are sent as GET
 * requests whenever a network callback reports connectivity, and the set is written back to disk
 * then and on destroy.
 */
package com.evrovan.feedads.data.cache;

import android.content.Context;

import com.evrovan.feedads.data.entity.request.TplInfo;
import com.evrovan.feedads.data.entity.response.AdInfo;
import com.evrovan.feedads.data.entity.response.AdResponse;
import com.evrovan.feedads.data.net.HttpClient2;
import com.evrovan.feedads.data.net.netstatelistener.NetStateListener;
import com.evrovan.feedads.util.CacheFileUtils;
import com.evrovan.feedads.util.Logger;
import com.evrovan.feedads.lifecycle.DestroyListener;
import com.evrovan.feedads.lifecycle.LifecycleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CacheManager implements DestroyListener, NetStateListener {

  private Context appContext;
  private String cacheDir;

  /**
   * Equals 43200; its unit is whatever CacheFileUtils.isCacheValid compares file age against.
   */
  public static final int CACHE_EXPIRE_TIME = 800 * 54;
  /**
   * Starts from the saved file only if that file is still valid and reads back as a set. Any read
   * or cast failure leaves an empty set.
   */
  private HashSet<String> feedbackCache;
  /**
   * Slot number of the last successful ad write, kept in 0..4 and persisted under
   * "latestCacheIndex" so rotation continues after a restart.
   */
  private int latestIndex;
  private static final int CACHE_SLOT_COUNT = 5;

  private List<AdResponse> pendingResponses = new ArrayList<>();

  private static CacheManager instance;

  private CacheManager(Context context) {
    appContext = context.getApplicationContext();
    cacheDir = appContext.getFilesDir().getAbsolutePath() + "/SogouCache";
    String feedbackCachePath = String.format("%s%s%s", cacheDir, File.separator, "FeedbackCacheFile");
    if (CacheFileUtils.isCacheValid(feedbackCachePath, CACHE_EXPIRE_TIME)) {
      try {
        feedbackCache = (HashSet<String>) CacheFileUtils.readObject(feedbackCachePath);
      } catch (Exception e) {
        feedbackCache = null;
      }
    }
    if (feedbackCache == null) {
      feedbackCache = new HashSet<String>();
    }
    LifecycleManager.getInstance().addDestroyListener(this);

    // A missing or non-numeric stored value makes parseInt throw NumberFormatException
    // (parseInt(null) does too), so rotation restarts at slot 0.
    try {
      String index = CacheFileUtils.getValue(context, "latestCacheIndex");
      latestIndex = Integer.parseInt(index);
    } catch (NumberFormatException e) {
      latestIndex = 0;
    }
  }

  /**
   * Double-checked creation; only the first caller's Context is used, and only its application
   * context is retained.
   */
  public static CacheManager getInstance(Context context) {
    if (instance == null) {
      synchronized (CacheManager.class) {
        if (instance == null) {
          instance = new CacheManager(context);
        }
      }
    }
    return instance;
  }

  /**
   * Removes each entry right after queueing its GET, whatever the outcome, so an entry is
   * attempted at most once.
   */
  private void sendFeedbacks() {
    Iterator<String> iterator = feedbackCache.iterator();
    while (iterator.hasNext()) {
      HttpClient2.getAsync(iterator.next());
      iterator.remove();
    }
  }


  /**
   * Returns a status-0 response wrapping the first cached AdInfo whose template id is among the
   * requested ones. It returns null when no valid slot matches or reading throws.
   */
  public AdResponse getAd(List<TplInfo> tpls) {
    Logger.log("get ad from cache");
    List<Integer> templates = new ArrayList<>(tpls.size());
    for (TplInfo tpl : tpls) {
      templates.add(tpl.getTpl_id());
    }
    AdResponse response = null;

    try {
      // 从随机槽位开始依次查找匹配模板的缓存广告
      Random rd = new Random();
      // For example, a start of 3 visits slots 3, 4, 0, 1, 2 through the modulo below.
      int hit = rd.nextInt(CACHE_SLOT_COUNT);
      for (int i = 0; i < CACHE_SLOT_COUNT; i++) {
        String adCachePath = String.format("%s%s%d", cacheDir, File.separator, hit);
        if (CacheFileUtils.isCacheValid(adCachePath, CACHE_EXPIRE_TIME)) {
          AdInfo info = (AdInfo) CacheFileUtils.readObject(adCachePath);
          if (info == null) {
            continue;
          }
          if (templates.contains(info.getTemplateid())) {
            response = new AdResponse();
            response.setAdInfo(info);
            response.setStatus(0);
            return response;
          }
        }
        hit = (hit + 1) % CACHE_SLOT_COUNT;
      }
    } catch (Exception e) {
      Logger.log(e);
    }
    return response;
  }

  public void saveFeedback() {
    if (feedbackCache == null) {
      return;
    }
    try {
      CacheFileUtils.writeObject(feedbackCache, cacheDir, "FeedbackCacheFile");
    } catch (Exception e) {
    }
  }

  /**
   * Holds at most five responses; adding a sixth drops the oldest, matching the number of slot
   * files.
   */
  public void addResponse(AdResponse response) {
    if (pendingResponses.size() >= CACHE_SLOT_COUNT) {
      pendingResponses.remove(0);
    }
    pendingResponses.add(response);
  }

  public void addFeedback(String res) {
    feedbackCache.add(res);
  }

  /**
   * Each write targets the slot after latestIndex, e.g. 4 → slot 0. The index advances and is
   * persisted only when writeObject returns 0, so a failed write is retried at the same slot by
   * the next response.
   */
  public void saveResponses() {
    try {
      for (AdResponse response: pendingResponses) {
        int ret = CacheFileUtils.writeObject(response.getAdInfo(), cacheDir, Integer.toString((latestIndex + 1) % 5));
        if (ret == 0) {
          latestIndex = (latestIndex + 1) % 5;
          CacheFileUtils.putValue(appContext, "latestCacheIndex", Integer.toString(latestIndex));
        } else {
          Logger.log("writeAdToCache Failed." + "ret=" + ret);
        }
      }
    } catch (Exception e) {
      Logger.log(e);
    }
  }

  /**
   * Both connected states flush the feedback queue, then persist the emptied set.
   */
  @Override
  public void onWifiState() {
    Logger.log("onWifiState");
    sendFeedbacks();
    saveFeedback();
  }

  @Override
  public void onDataNetState() {
    Logger.log("onDataNetState");
    sendFeedbacks();
    saveFeedback();
  }

  @Override
  public void onNoNetworkState() {
    Logger.log("onNoNetworkState");
  }

  /**
   * Persists feedback before ad responses; the pending list is written but not cleared.
   */
  @Override
  public void onDestroy() {
    saveFeedback();
    saveResponses();
  }
}
