package com.evrovan.feedads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.feedads.data.entity.response.AdInfo;
import com.evrovan.feedads.data.net.HttpClient2;
import com.evrovan.feedads.touch.TouchStats;
import com.evrovan.feedads.touch.TouchTracker;
import com.evrovan.feedads.util.Logger;

/**
 * 交给宿主的一条广告: 宿主展示素材, 展示和点击时通知本对象
 */
public class AdData {

  private final AdInfo info;
  private TouchTracker touchTracker;
  private boolean impressed;

  public AdData(AdInfo info) {
    this.info = info;
  }

  public void setAdListener(TouchTracker touchTracker) {
    this.touchTracker = touchTracker;
  }

  public String getTitle() {
    return info.getTitle();
  }

  public String[] getImglist() {
    return info.getImglist();
  }

  public String getClient() {
    return info.getClient();
  }

  /** 首次展示时发出展示监测 */
  public void onAdImpression(Context context) {
    if (impressed) {
      return;
    }
    impressed = true;
    for (String url : info.getImpTrackers()) {
      HttpClient2.getAsync(url);
    }
  }

  /** 发出带触摸统计的点击监测, 打开落地页 */
  public void onAdClick(Activity activity) {
    TouchStats stats = touchTracker == null ? new TouchStats() : touchTracker.stats;
    String touch = String.format("dx=%d&dy=%d&ux=%d&uy=%d&press=%d&clicks=%d", stats.downX, stats.downY,
        stats.upX, stats.upY, stats.pressDuration, stats.clickCount);
    for (String url : info.getClickTrackers()) {
      HttpClient2.getAsync(url + (url.contains("?") ? "&" : "?") + touch);
    }
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getClickUrl())));
    } catch (Exception e) {
      Logger.log(e);
    }
  }
}
