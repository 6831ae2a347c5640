package com.evrovan.feedads.data.entity.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一种广告模板及其尺寸
 */
public class TplInfo {

  private final int tpl_id;
  private final int width;
  private final int height;

  public TplInfo(int tpl_id, int width, int height) {
    this.tpl_id = tpl_id;
    this.width = width;
    this.height = height;
  }

  public int getTpl_id() {
    return tpl_id;
  }

  JSONObject toJson() throws JSONException {
    return new JSONObject().put("tpl_id", tpl_id).put("width", width).put("height", height);
  }
}
