package com.evrovan.feedads.api;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.evrovan.feedads.crash.CrashHandler;
import com.evrovan.feedads.data.AppContext;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.request.TplInfo;
import com.evrovan.feedads.data.net.AdLoader;
import com.evrovan.feedads.data.net.AdManager2;
import com.evrovan.feedads.lifecycle.LifecycleManager;
import com.evrovan.feedads.touch.TouchTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告的入口: newClient(...).pid(..).mid(..).addAdTemplate(..).create(), 再 with(activity).getAd(..)
 */
public class AdClient {

  private static boolean crashHandlerSet;

  private final AdRequest request;
  private final TouchTracker touchTracker = new TouchTracker();

  private AdClient(AdRequest request) {
    this.request = request;
  }

  /** 新建客户端, 同时初始化 SDK 的 Context 和崩溃上报 */
  public static Builder newClient(Context context) {
    AppContext.init(context);
    if (!crashHandlerSet) {
      crashHandlerSet = true;
      CrashHandler.getInstance().init(context);
    }
    return new Builder();
  }

  /** 与 activity 的生命周期绑定的广告管理器 */
  public AdManager2 with(Activity activity) {
    AdManager2 manager = activity instanceof FragmentActivity
        ? LifecycleManager.getInstance().bindFragmentActivity((FragmentActivity) activity)
        : LifecycleManager.getInstance().bindActivity(activity);
    manager.setAdRequest(request);
    manager.setAdListener(new AdLoader(activity));
    manager.setTouchTracker(touchTracker);
    return manager;
  }

  /** 宿主把广告视图上的触摸事件转给客户端统计 */
  public void onTouch(MotionEvent event) {
    touchTracker.onTouch(null, event);
  }

  public static class Builder {
    private String pid;
    private String mid;
    private final List<TplInfo> templates = new ArrayList<TplInfo>();

    public Builder pid(String pid) {
      this.pid = pid;
      return this;
    }

    public Builder mid(String mid) {
      this.mid = mid;
      return this;
    }

    public Builder addAdTemplate(int tplId, int width, int height) {
      templates.add(new TplInfo(tplId, width, height));
      return this;
    }

    public AdClient create() {
      return new AdClient(new AdRequest(pid, mid, templates));
    }
  }
}
