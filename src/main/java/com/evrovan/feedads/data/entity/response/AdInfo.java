package com.evrovan.feedads.data.entity.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条广告: 模板, 文字, 图片, 落地页和展示/点击监测地址
 */
public class AdInfo implements Serializable {

  private final int templateid;
  private final String title;
  private final String client;
  private final String[] imglist;
  private final String clickUrl;
  private final ArrayList<String> impTrackers;
  private final ArrayList<String> clickTrackers;

  public AdInfo(JSONObject json) {
    templateid = json.optInt("templateid");
    title = json.optString("title");
    client = json.optString("client");
    clickUrl = json.optString("click_url");
    JSONArray imgs = json.optJSONArray("imglist");
    imglist = new String[imgs == null ? 0 : imgs.length()];
    for (int i = 0; i < imglist.length; i++) {
      imglist[i] = imgs.optString(i);
    }
    impTrackers = strings(json.optJSONArray("imp"));
    clickTrackers = strings(json.optJSONArray("clk"));
  }

  private static ArrayList<String> strings(JSONArray array) {
    ArrayList<String> list = new ArrayList<String>();
    for (int i = 0; array != null && i < array.length(); i++) {
      list.add(array.optString(i));
    }
    return list;
  }

  public int getTemplateid() {
    return templateid;
  }

  public String getTitle() {
    return title;
  }

  public String getClient() {
    return client;
  }

  public String[] getImglist() {
    return imglist;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public ArrayList<String> getImpTrackers() {
    return impTrackers;
  }

  public ArrayList<String> getClickTrackers() {
    return clickTrackers;
  }
}
