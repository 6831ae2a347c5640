package com.evrovan.feedads.data.entity.response;

import org.json.JSONObject;

/**
 * 竞价结果: status 为 0 时带一条广告
 */
public class AdResponse {

  private int status = -1;
  private AdInfo adInfo;

  public AdResponse() {
  }

  public AdResponse(JSONObject json) {
    status = json.optInt("status", -1);
    JSONObject ad = json.optJSONObject("ad");
    if (ad != null) {
      adInfo = new AdInfo(ad);
    }
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public AdInfo getAdInfo() {
    return adInfo;
  }

  public void setAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
  }
}
