/*
 * Turns server JSON strings into model objects: an ad configuration with its list of ad items, a
 * click-info result, and download tracker URLs. Each field is read through the opt helpers, which
 * return the given fallback when the object is null, the key is empty, or the value is missing or
 * of the wrong type. parse calls parseAdItems on the "items" array of "data", and parseAdItems
 * fills each item and its nested "mo" and "multi_pics" arrays. Top-level parsers return null for
 * empty input or any exception.
 */
package com.ixvevan.adsdk.utils;

import android.text.TextUtils;

import com.calroza.adsdk.model.DownLink;
import com.calroza.adsdk.model.GdtModel;
import com.calroza.adsdk.model.MoModel;
import com.ixvevan.adsdk.model.AdConfig;
import com.ixvevan.adsdk.model.AdInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Shared static switch: when true, JSON exceptions swallowed by the helpers are printed;
     * otherwise they are silent.
     */
    public static boolean logErrors = false;

    public static int optInt(JSONObject json, String name, int fallback) {
        // The boxed fallback is never null here, so unboxing the result cannot fail.
        return optInteger(json, name, Integer.valueOf(fallback));
    }

    public static long optLong(JSONObject json, String name, long fallback) {
        return optLongValue(json, name, Long.valueOf(fallback));
    }


    /**
     * Returns defaultValue when adKey is missing or not an object; clickid and dstlink become null
     * when absent.
     */
    private static GdtModel.GdtIndo parseClickInfo(JSONObject response, String adKey, GdtModel.GdtIndo defaultValue) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject adJson = response.getJSONObject(adKey);
            GdtModel.GdtIndo adItem = new GdtModel.GdtIndo();
            adItem.clickid = optString(adJson, "clickid", null);
            adItem.dstlink = optString(adJson, "dstlink", null);
            return adItem;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public static GdtModel parseApiResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            GdtModel adData = new GdtModel();
            JSONObject response = new JSONObject(result);
            // Defaults to -1 when "ret" is missing or not numeric.
            adData.ret = ResponseParser.optInt(response, "ret", -1);
            adData.data = parseClickInfo(response, "data", null);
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
            // getInt also accepts numeric strings and truncates decimals; anything else throws and
            // is answered with the fallback.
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
            // getLong returns a primitive that is boxed into Object, so the cast to Long always
            // succeeds.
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
            // A non-object element makes getJSONObject throw, which aborts the whole array and
            // returns null rather than a partial list.
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject json = jsonArray.getJSONObject(i);
                AdInfo2 adInfo = new AdInfo2();

                adInfo.setId(ResponseParser.optString(json, "id", null));
                adInfo.setIc(ResponseParser.optString(json, "ic", null));
                adInfo.setIt(optInt(json, "it", 0));
                adInfo.setAt(optInt(json, "at", 0));
                adInfo.setT(optInt(json, "t", 0));
                adInfo.setA(optInt(json, "a", 0));
                adInfo.setTn(optInt(json, "tn", 0));
                adInfo.setTi(optInt(json, "ti", 0));
                adInfo.setPr(optInt(json, "pr", 0));
                adInfo.setSk(ResponseParser.optString(json, "sk", null));
                adInfo.setDc(ResponseParser.optString(json, "dc", null));
                adInfo.setPi(ResponseParser.optString(json, "pi", null));
                adInfo.setIcon(ResponseParser.optString(json, "icon", null));
                adInfo.setPic(ResponseParser.optString(json, "pic", null));
                adInfo.setMv(optString(json, "mv", null));
                adInfo.setMt(optLong(json, "mt", 0));
                adInfo.setPh(optString(json, "ph", null));
                adInfo.setEm(optString(json, "em", null));
                adInfo.setMe(optString(json, "me", null));
                adInfo.setAn(optString(json, "an", null));
                adInfo.setPn(optString(json, "pn", null));
                adInfo.setDplurl(optString(json, "dplurl", null));
                adInfo.setCu(optString(json, "cu", null));
                adInfo.setUnion(optString(json, "union", null));
                adInfo.setS(optInt(json, "s", 0));
                adInfo.setAlogo(optString(json, "alogo", null));
                adInfo.setAtext(optString(json, "atext", null));
                adInfo.setWb(optInt(json, "wb", 0));
                adInfo.setSte(optInt(json, "ste", 0));
                adInfo.setSt(optInt(json, "st", 0));
                adInfo.setType(optInt(json, "type", 0));
                adInfo.setAdtype(optInt(json, "adtype", 0));
                // Each "mo" entry becomes a MoModel; the list is set only when the array exists
                // and is non-empty, so the item's Mo keeps its default otherwise.
                JSONArray creatives = optJsonArray(json, "mo", null);
                if (creatives != null && creatives.length() > 0) {
                    ArrayList<MoModel> als = new ArrayList<MoModel>();
                    for (int j = 0; j < creatives.length(); j++) {
                        JSONObject obj = creatives.getJSONObject(j);
                        MoModel adLink = new MoModel();
                        adLink.setC(optString(obj, "c", null));
                        adLink.setS(optString(obj, "s", null));
                        adLink.setD(optString(obj, "d", null));
                        adLink.setDl(optString(obj, "dl", null));
                        adLink.setCd(optString(obj, "cd", null));
                        als.add(adLink);
                    }
                    adInfo.setMo(als);
                }
                // A second set of keys follows; most of them have their own defaults, such as ""
                // or "-1".
                adInfo.setDownload_url(optString(json, "as", ""));
                adInfo.setInstallUrl(optString(json, "at", ""));
                adInfo.setOpenUrl(optString(json, "group_id", ""));
                // The value already read from "pn" is the fallback, so "package_name" overrides it
                // only when present; for example, with pn "x" and no package_name, Pn stays "x".
                // "app_name" and "url" work the same way for An and Cu.
                adInfo.setPn(optString(json, "package_name", adInfo.getPn()));
                adInfo.setAn(optString(json, "app_name", adInfo.getAn()));
                adInfo.setStartUrl(optString(json, "desc", ""));
                adInfo.setCu(optString(json, "url", adInfo.getCu()));
                adInfo.setAdLabel(optString(json, "thumbnail", ""));
                adInfo.setAdDesc(optString(json, "gateway_id", "-1"));
                adInfo.setAdTag(optString(json, "target", "0"));
                adInfo.setSubtitle(optString(json, "adsense_id", ""));
                adInfo.setDisplayTitle(optString(json, "thumbnail_h", ""));

                JSONArray multipic = optJsonArray(json, "multi_pics", null);
                if (multipic != null) {
                    ArrayList<String> pics = new ArrayList<String>();
                    for (int j = 0; j < multipic.length(); j++) {
                        // An entry without an "image" string is skipped on its own, and an empty
                        // result leaves tags unset.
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

    /**
     * Reads the configuration fields and then the ad list; the fields are independent, so their
     * order does not matter.
     */
    public static AdConfig parse(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            AdConfig config = new AdConfig();
            JSONObject response = new JSONObject(result);
            config.setAe(optInt(response, "ae", 0));
            config.setAp(optInt(response, "ap", 0));
            config.setIt(optInt(response, "it", 0));
            config.setIl(optInt(response, "il", 0));
            config.setTn(optInt(response, "tn", 0));
            config.setTi(optInt(response, "ti", 0));
            config.setCl(optInt(response, "cl", 0));
            config.setSv(optString(response, "sv", null));
            // "t" defaults to 1, while most other integer fields default to 0.
            config.setT(optInt(response, "t", 1));
            config.setNetstat(optString(response, "netstat", null));
            // When "data" is missing, data is null; optJsonArray then returns null, and
            // parseAdItems returns null, so items ends up null.
            JSONObject data = optJsonObject(response, "data", null);
            config.setItems(parseAdItems(optJsonArray(data, "items", null)));
            config.setCode(optInt(response, "code", 0));
            config.setMsg(optString(response, "msg", ""));
            return config;
        } catch (Exception e2) {
            return null;
        }
    }

    public static DownLink parseDownloadTrackers(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            JSONObject trackers = new JSONObject(result);
            DownLink downloadTrackers = new DownLink();
            // Each tracker URL is null when its key is absent.
            downloadTrackers.download_start = optString(trackers, "download_start", null);
            downloadTrackers.download_complete = optString(trackers, "download_complete", null);
            downloadTrackers.install = optString(trackers, "install", null);
            downloadTrackers.installed = optString(trackers, "installed", null);
            return downloadTrackers;
        } catch (Exception e) {
            return null;
        }
    }
}
