package com.ixvevan.adsdk.utils;

import android.text.TextUtils;

import com.ixvevan.adsdk.model.AdConfig;
import com.ixvevan.adsdk.model.AdData2;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.model.AdLink;
import com.ixvevan.adsdk.model.DownloadTrackers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static boolean logErrors = false;

    public static int optInt(JSONObject json, String name, int fallback) {
        return optInteger(json, name, Integer.valueOf(fallback));
    }

    public static long optLong(JSONObject json, String name, long fallback) {
        return optLongValue(json, name, Long.valueOf(fallback));
    }


    private static AdData2.AdItem parseClickInfo(JSONObject response, String adKey, AdData2.AdItem defaultValue) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject adJson = response.getJSONObject(adKey);
            AdData2.AdItem adItem = new AdData2.AdItem();
            adItem.url = optString(adJson, "clickid", null);
            adItem.title = optString(adJson, "dstlink", null);
            return adItem;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static AdData2 parseApiResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            AdData2 adData = new AdData2();
            JSONObject response = new JSONObject(result);
            adData.total = ResponseParser.optInt(response, "ret", -1);
            adData.item = parseClickInfo(response, "data", null);
            return adData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Integer optInteger(JSONObject json, String name, Integer fallback) {
        if (json == null) {
            return fallback;
        }
        if (StringUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            return json.getInt(name);
        } catch (JSONException ignored) {
            if (logErrors) {
                ignored.printStackTrace();
            }
            return fallback;
        }
    }

    public static Long optLongValue(JSONObject json, String name, Long fallback) {
        if (json == null) {
            return fallback;
        }
        if (StringUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            Object value = json.getLong(name);
            return (Long) value;
        } catch (JSONException ignored) {
            if (logErrors) {
                ignored.printStackTrace();
            }
            return fallback;
        }
    }

    public static String optString(JSONObject json, String name, String fallback) {
        if (json == null) {
            return fallback;
        }
        if (StringUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            String value = json.getString(name);
            return value;
        } catch (JSONException ignored) {
            if (logErrors) {
                ignored.printStackTrace();
            }
            return fallback;
        }
    }

    public static List<AdInfo2> parseAdItems(JSONArray jsonArray) {
        Logger.logMessage("");

        if (jsonArray == null) {
            return null;
        }
        if (jsonArray == null) {
            return null;
        }
        try {
            ArrayList<AdInfo2> arrayList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject json = jsonArray.getJSONObject(i);
                AdInfo2 adInfo = new AdInfo2();

                adInfo.setAppKey(ResponseParser.optString(json, "id", null));
                adInfo.setAppName(ResponseParser.optString(json, "ic", null));
                adInfo.setAdType(optInt(json, "it", 0));
                adInfo.setAdWidth(optInt(json, "at", 0));
                adInfo.setAdHeight(optInt(json, "t", 0));
                adInfo.setAdCount(optInt(json, "a", 0));
                adInfo.setAdPosition(optInt(json, "tn", 0));
                adInfo.setAdSpan(optInt(json, "ti", 0));
                adInfo.setAdFormat(optInt(json, "pr", 0));
                adInfo.setAdUrl(ResponseParser.optString(json, "sk", null));
                adInfo.setIconUrl(ResponseParser.optString(json, "dc", null));
                adInfo.setImageUrl(ResponseParser.optString(json, "pi", null));
                adInfo.setVideoUrl(ResponseParser.optString(json, "icon", null));
                adInfo.setLandingUrl(ResponseParser.optString(json, "pic", null));
                adInfo.setDeepLink(optString(json, "mv", null));
                adInfo.setExpireTime(optLong(json, "mt", 0));
                adInfo.setTitle(optString(json, "ph", null));
                adInfo.setDescription(optString(json, "em", null));
                adInfo.setButtonText(optString(json, "me", null));
                adInfo.setBrand(optString(json, "an", null));
                adInfo.setSourceName(optString(json, "pn", null));
                adInfo.setReportUrl(optString(json, "dplurl", null));
                adInfo.setActionUrl(optString(json, "cu", null));
                adInfo.setShareIcon(optString(json, "union", null));
                adInfo.setCloseDelay(optInt(json, "s", 0));
                adInfo.setShareTitle(optString(json, "alogo", null));
                adInfo.setShareDesc(optString(json, "atext", null));
                adInfo.setClickAction(optInt(json, "wb", 0));
                adInfo.setClickType(optInt(json, "ste", 0));
                adInfo.setDuration(optInt(json, "st", 0));
                adInfo.setPlayMode(optInt(json, "type", 0));
                adInfo.setSkipTime(optInt(json, "adtype", 0));
                JSONArray creatives = optJsonArray(json, "mo", null);
                if (creatives != null && creatives.length() > 0) {
                    ArrayList<AdLink> als = new ArrayList<AdLink>();
                    for (int j = 0; j < creatives.length(); j++) {
                        JSONObject obj = creatives.getJSONObject(j);
                        AdLink adLink = new AdLink();
                        adLink.setClickUrl(optString(obj, "c", null));
                        adLink.setShowUrl(optString(obj, "s", null));
                        adLink.setDownloadUrl(optString(obj, "d", null));
                        adLink.setDlUrl(optString(obj, "dl", null));
                        adLink.setCdUrl(optString(obj, "cd", null));
                        als.add(adLink);
                    }
                    adInfo.setCreatives(als);
                }
                adInfo.setDownloadUrl(optString(json, "as", ""));
                adInfo.setInstallUrl(optString(json, "at", ""));
                adInfo.setOpenUrl(optString(json, "group_id", ""));
                adInfo.setPkgName(optString(json, "package_name", ""));
                adInfo.setCoverUrl(optString(json, "app_name", ""));
                adInfo.setStartUrl(optString(json, "desc", ""));
                adInfo.setEndUrl(optString(json, "url", ""));
                adInfo.setAdLabel(optString(json, "thumbnail", ""));
                adInfo.setAdDesc(optString(json, "gateway_id", "-1"));
                adInfo.setAdTag(optString(json, "target", "0"));
                adInfo.setSubtitle(optString(json, "adsense_id", ""));
                adInfo.setDisplayTitle(optString(json, "thumbnail_h", ""));

                JSONArray multipic = optJsonArray(json, "multi_pics", null);
                if (multipic != null) {
                    ArrayList<String> pics = new ArrayList<String>();
                    for (int j = 0; j < multipic.length(); j++) {
                        try {
                            JSONObject p = multipic.getJSONObject(j);
                            pics.add(p.getString("image"));
                        } catch (Exception ignore) {

                        }
                    }
                    if (!pics.isEmpty()) {
                        adInfo.setTags(pics);
                    }
                }
                adInfo.setImpressionUrl(optString(json, "sort", "1"));
                adInfo.setClickTrack(optString(json, "video_url", null));
                adInfo.setDropUrl(optString(json, "video_thumbnail", null));
                adInfo.setClickUrl(optString(json, "install_thumbnail", null));
                arrayList.add(adInfo);
            }
            return arrayList;
        } catch (JSONException ignored) {
            if (logErrors) {
                ignored.printStackTrace();
            }
            return null;
        }
    }

    public static JSONArray optJsonArray(JSONObject json, String name, JSONArray fallback) {
        if (json == null) {
            return fallback;
        }
        if (StringUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            JSONArray value = json.getJSONArray(name);
            return value;
        } catch (JSONException ignored) {
            if (logErrors) {
                ignored.printStackTrace();
            }
            return fallback;
        }
    }

    public static JSONObject optJsonObject(JSONObject json, String name, JSONObject fallback) {
        if (json == null) {
            return fallback;
        }
        if (StringUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            JSONObject value = json.getJSONObject(name);
            return value;
        } catch (JSONException ignored) {
            if (logErrors) {
                ignored.printStackTrace();
            }
            return fallback;
        }
    }

    public static AdConfig parseAdConfig(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            AdConfig config = new AdConfig();
            JSONObject response = new JSONObject(result);
            config.setAppEvent(optInt(response, "ae", 0));
            config.setAppPage(optInt(response, "ap", 0));
            config.setImpTrack(optInt(response, "it", 0));
            config.setImpLog(optInt(response, "il", 0));
            config.setTabName(optInt(response, "tn", 0));
            config.setTimeInterval(optInt(response, "ti", 0));
            config.setClickLog(optInt(response, "cl", 0));
            config.setServerVersion(optString(response, "sv", null));
            config.setType(optInt(response, "t", 1));
            config.setNetStatus(optString(response, "netstat", null));
            JSONObject data = optJsonObject(response, "data", null);
            config.setItems(parseAdItems(optJsonArray(data, "items", null)));
            config.setCode(optInt(response, "code", 0));
            config.setMsg(optString(response, "msg", ""));
            return config;
        } catch (Exception e2) {
            return null;
        }
    }

    public static DownloadTrackers parseDownloadTrackers(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            JSONObject trackers = new JSONObject(result);
            DownloadTrackers downloadTrackers = new DownloadTrackers();
            downloadTrackers.downloadStart = optString(trackers, "download_start", null);
            downloadTrackers.downloadComplete = optString(trackers, "download_complete", null);
            downloadTrackers.install = optString(trackers, "install", null);
            downloadTrackers.installed = optString(trackers, "installed", null);
            return downloadTrackers;
        } catch (Exception e) {
            return null;
        }
    }
}
