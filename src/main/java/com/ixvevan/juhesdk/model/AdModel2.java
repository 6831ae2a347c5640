/*
 * Holds one platform entry from an ad response: its platform id, key, source, display text, URLs
 * and ordering numbers. It also holds a weight string from which getScore derives the value the
 * managers compare against 1.0. The class implements Serializable and is passed between the
 * managers, AdRation2 lists and NativeAdModel. NativeAdModel writes rate and creativeUrl onto it
 * before each report.
 */
package com.ixvevan.juhesdk.model;

import com.ixvevan.juhesdk.utils.JSONUtils;

import java.io.Serializable;

public class AdModel2 implements Serializable{
    private boolean clicked = false;
    private boolean shown = false;

    /**
     * The managers and NativeAdModel compare this against platform names such as "baidu" or
     * "toutiao" to choose a code path.
     */
    private String adId; // 广告平台名称

    private String adKey;

    private String adSource;

    private String title; // 标题

    private String creativeUrl;

    private String landingUrl; // 落地页

    private String imageUrl; // 图片URL

    private String reportUrl;

    private int level;
    private int status; // 状态
    private int order; // 显示顺序
    /**
     * Kept as a string that defaults to "0". It must hold a decimal integer because getScore
     * parses it.
     */
    private String weight = "0";
    private int priority; // 优先级

    private String adSlot;
    /**
     * Set by NativeAdModel from its id just before each click or pv report.
     */
    private double rate;
    private int timeout;
    private int duration;
    private int offset;

    public String getAdSlot() {
        return adSlot;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAdSlot(String adSlot) {
        this.adSlot = adSlot;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getWeight() {return weight;}
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public void setWeight(String weight) {this.weight = weight;}
    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {return adId;}

    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdSource() {return adSource;}
    public void setStatus(int status) {
        this.status = status;
    }
    public void setAdKey(String adKey) {this.adKey = adKey;}
    public String getAdKey() {return adKey;}
    public void setLevel(int level) {
        this.level = level;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getPriority() {return priority;}
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * Integer.valueOf throws NumberFormatException for text such as "1.5" or for null. A new value
     * goes through JSONUtils.getRandom on every call and is not cached.
     */
    public double getScore(){
        return JSONUtils.getRandom(Integer.valueOf(weight));
    }
    public void setCreativeUrl(String creativeUrl) {this.creativeUrl = creativeUrl;}
    public String getTitle() {return title;}
    public void setReportUrl(String reportUrl) {this.reportUrl = reportUrl;}
    public String getImageUrl() {return imageUrl;}
    public String getReportUrl() {return reportUrl;}
    public int getLevel() {return level;}
}
