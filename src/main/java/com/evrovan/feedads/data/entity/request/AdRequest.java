package com.evrovan.feedads.data.entity.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * 一次竞价请求: 媒体(pid)的广告位(mid)和可接受的模板
 */
public class AdRequest {

  private final String pid;
  private final String mid;
  private final List<TplInfo> templates;
  private String pvid;

  public AdRequest(String pid, String mid, List<TplInfo> templates) {
    this.pid = pid;
    this.mid = mid;
    this.templates = templates;
  }

  /** 每次请求的唯一编号 */
  public static String buildPvid() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  public void setPvid(String pvid) {
    this.pvid = pvid;
  }

  /** 请求来源, 即媒体编号 */
  public String getDspsrc() {
    return pid;
  }

  /** 竞价请求走 http 线路 */
  public boolean isUseHttps() {
    return false;
  }

  public List<TplInfo> getTemplates() {
    return templates;
  }

  public JSONObject toJson() {
    try {
      JSONArray tpls = new JSONArray();
      for (TplInfo tpl : templates) {
        tpls.put(tpl.toJson());
      }
      return new JSONObject().put("pid", pid).put("mid", mid).put("pvid", pvid).put("templates", tpls);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
