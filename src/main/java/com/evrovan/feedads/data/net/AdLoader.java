/*
 * Loads one ad per loadAd call by posting the request JSON to a primary or backup server, as
 * selected by serverIndex. A network failure is retried once, and a second failure falls back to
 * the cache. A reply whose status is not 0 also falls back to the cache, while a good reply is
 * queued for caching. Every path ends by calling the listener's onGetAdFailed or onGetAdSucc, and
 * only success sets loading to true.
 */
package com.evrovan.feedads.data.net;

import android.app.Activity;
import android.content.Context;

import com.evrovan.feedads.crash.SdkException;
import com.evrovan.feedads.data.cache.CacheManager;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdOuterListener;
import com.evrovan.feedads.data.entity.response.AdResponse;
import com.evrovan.feedads.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader implements NetCallback {

  private AdRequest request;
  private Context context;

  private AdResponse adResponse;

  /**
   * True means a retry is still available; set back to true after any reply and after the cache
   * fallback.
   */
  private boolean postRetried;
  public boolean loading;

  private AdOuterListener listener;

  private int serverIndex = 0;

  public AdLoader(Activity context) {
    loading = false;
    this.context = context;
    postRetried = true;
  }

  private void requestAd(String dspsrc, boolean useHttps) {
    // Chooses the host from serverIndex (0 is primary, anything else is backup) and the scheme
    // from useHttps; dspsrc goes into the query string.
    String url = serverIndex == 0 ?
        String.format("%s%s?dspsrc=%s",
            useHttps ? "https://ads-primary.example" : "http://dsp-primary.example",
            "/ldsbid", dspsrc) :
        String.format("%s%s?dspsrc=%s",
            useHttps ? "https://ads-backup.example" : "http://dsp-backup.example",
            "/ldsbid", dspsrc);
    HttpClient2.postJson(url, request.toJson().toString(), this);
  }

  /**
   * Rejects a null response, a non-zero status or a missing AdInfo in that order, each clearing
   * loading and reporting an SdkException.
   */
  private void notifyResult() {

    if (adResponse == null) {
      String msg = "loadAd failed. AdResponse is null.";
      Logger.error(msg);
      loading = false;
      listener.onGetAdFailed(new SdkException(msg));
      return;
    }

    if (adResponse.getStatus() != 0) {
      String msg = String
          .format("loadAd failed. AdResponse is no ad. status[%d]", adResponse.getStatus());
      Logger.error(msg);
      loading = false;
      listener.onGetAdFailed(new SdkException(msg));
      return;
    }

    if (adResponse.getAdInfo() == null) {
      String msg = "adinfo is null";
      Logger.error(msg);
      loading = false;
      listener.onGetAdFailed(new SdkException(msg));
      return;
    }
    loading = true;

    listener.onGetAdSucc();
  }

  @Override
  public void onStart() {

  }

  protected void setServerIndex(int serverIndex) {
    this.serverIndex = serverIndex;
  }

  /**
   * Clears the previous result and gives the request a new pvid before posting; a retry reuses
   * this pvid.
   */
  public void loadAd(AdRequest request, AdOuterListener listener) {
    try {
      loading = false;
      this.request = request;
      this.listener = listener;

      adResponse = null;

      request.setPvid(AdRequest.buildPvid());

      requestAd(request.getDspsrc(), request.isUseHttps());
    } catch (Exception e) {
      Logger.log(e);
      listener.onGetAdFailed(e);
    }
  }

  @Override
  public void onSuccess(String result) {
    Logger.log("ad post success");

    postRetried = true;
    try {
      adResponse = new AdResponse(new JSONObject(result));
    } catch (JSONException e) {
      loading = false;
      listener.onGetAdFailed(e);
      Logger.error(result);
      Logger.log(e);
      return;
    }

    // A cached ad already has status 0, so it passes notifyResult unchanged.
    if (adResponse == null || !(adResponse.getStatus() == 0)) {
      // 从缓存中拿
      adResponse = CacheManager.getInstance(context).getAd(request.getTemplates());
      if (adResponse == null) {
        loading = false;
        String msg = "adResponse from cache failed, response is " + result;
        Logger.error(msg);
        listener.onGetAdFailed(new SdkException(msg));
        return;
      } else {
        Logger.log("adResponse from cache success, response is " + result);
      }
    } else {
      // 写缓存
      CacheManager.getInstance(context).addResponse(adResponse);
    }

    notifyResult();
  }

  @Override
  public void onFinish() {

  }

  /**
   * First failure reposts the same request; the second goes to the cache and re-arms the retry for
   * the next load.
   */
  @Override
  public void onFailure() {
    Logger.log("post failed");
    if (postRetried) {
      postRetried = false;
      requestAd(request.getDspsrc(), request.isUseHttps());
    } else {
      postRetried = true;
      // 从缓存中拿
      adResponse = CacheManager.getInstance(context).getAd(request.getTemplates());

      if (adResponse != null) {
        Logger.log("adResponse from cache success");
        notifyResult();
      } else {
        Logger.log("adResponse from cache failed");
        loading = false;
        listener.onGetAdFailed(new SdkException("adResponse is null"));
      }
    }
  }

  public AdResponse getAdResponse() {
    return adResponse;
  }
}
