/*
 * Bridges the public ad API to an AdLoader and a lifecycle host. A single getAd hands the stored
 * AdRequest to the loader and, on either outcome, unregisters from the host before notifying the
 * caller. On success it wraps the loaded AdInfo in AdData with the TouchTracker attached. The
 * counted getAd issues several single requests and reports an aggregate result once every one has
 * answered. The loader, request and tracker must be set before getAd is called.
 */
package com.evrovan.feedads.data.net;

import android.support.annotation.Keep;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.AdMutiRequestListener;
import com.evrovan.feedads.api.AdRequestListener;
import com.evrovan.feedads.api.SimpleAdRequestListener;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdOuterListener;
import com.evrovan.feedads.lifecycle.LifecycleDispatcher;
import com.evrovan.feedads.lifecycle.LifecycleListener;
import com.evrovan.feedads.touch.TouchTracker;
import com.evrovan.feedads.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdManager2 implements LifecycleListener {

  private LifecycleDispatcher host;

  private AdLoader loader;

  private AdRequest adRequest;
  private TouchTracker adListener;

  private AdManager2() {
  }

  /**
   * Registers itself with the host so lifecycle events reach it.
   */
  public AdManager2(LifecycleDispatcher host) {
    this.host = host;
    this.host.addListener(this);
  }

  private void notifyHost() {

    if (host != null) {
      host.removeListener(this);
    }
  }

  private void reset() {
  }

  @Override
  public void onStart() {

  }

  public void setTouchTracker(TouchTracker listener) {
    this.adListener = listener;
  }

  public void setAdRequest(AdRequest adRequest) {
    this.adRequest = adRequest;
  }

  public void setAdListener(AdLoader listener) {
    this.loader = listener;
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {
    reset();
  }

  @Keep
  public void getAd(final int count, final AdMutiRequestListener listener) {
    // Caps at 10, so 15 yields 10 requests; zero or a negative count issues none, and no listener
    // method is called.
    int realCount = count > 10 ? 10 : count;
    final List<AdData> ads = new ArrayList<>();
    // One-element array so the anonymous callbacks can increment a shared counter of answered
    // requests, successes and failures alike.
    final int[] tmpCount = {0};
    for (int i = 0; i < realCount; i++) {
      final int innerRealCount = realCount;
      getAd(new SimpleAdRequestListener() {
        @Override
        public void onSuccess(AdData ad) {
          tmpCount[0]++;
          ads.add(ad);

          if (tmpCount[0] == innerRealCount) {
            listener.onComplete(ads);
            if (ads.size() == innerRealCount) {
              listener.onAllSuccess(ads);
            } else {
              listener.onPartSuccess(ads);
            }
          }
        }

        @Override
        public void onFailed(Exception ex) {
          tmpCount[0]++;
          // For example, with 3 requests, 2 successes and a final failure, the last callback calls
          // onComplete then onPartSuccess. If all 3 fail, onFail comes before onComplete.
          if (tmpCount[0] == innerRealCount && ads.size() == 0) {
            listener.onFail(ex);
          }
          if (tmpCount[0] == innerRealCount) {
            listener.onComplete(ads);
            if (ads.size() > 0) {
              listener.onPartSuccess(ads);
            }
          }
        }
      });
    }
  }

  @Keep
  public void getAd(final AdRequestListener listener) {
    try {
      loader.loadAd(adRequest, new AdOuterListener() {
        @Override
        public void onGetAdFailed(Exception ex) {
          notifyHost();
          listener.onFailed(ex);
        }

        @Override
        public void onGetAdSucc() {
          notifyHost();
          AdData data = new AdData(loader.getAdResponse().getAdInfo());
          data.setAdListener(adListener);
          listener.onSuccess(data);
        }
      });
    } catch (Exception e) {
      Logger.log(e.getMessage());
      listener.onFailed(e);
    }
  }
}
