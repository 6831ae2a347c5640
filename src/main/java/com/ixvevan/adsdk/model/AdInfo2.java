package com.ixvevan.adsdk.model;

import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;

import java.util.List;

/**
 * 聚点(JUDIAN)广告位信息: 龙云的 ADModel 加上聚点接口多出的字段
 */
public class AdInfo2 extends ADModel {

    private ADRequestModel deviceInfo;
    private String installUrl;
    private String openUrl;          // group_id
    private String startUrl;         // desc
    private String adLabel;          // thumbnail
    private String adDesc;           // gateway_id
    private String adTag = "0";      // target: 1 网页, 2 下载
    private String subtitle;         // adsense_id
    private String displayTitle;     // thumbnail_h
    private List<String> tags;       // multi_pics
    private String impressionUrl;    // sort: "1" 时安装完成后打开应用
    private String clickTrack;       // video_url
    private String dropUrl;          // video_thumbnail
    private String clickUrl;         // install_thumbnail

    public ADRequestModel getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(ADRequestModel deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getClickTrack() {
        return clickTrack;
    }

    public void setClickTrack(String clickTrack) {
        this.clickTrack = clickTrack;
    }

    public String getDropUrl() {
        return dropUrl;
    }

    public void setDropUrl(String dropUrl) {
        this.dropUrl = dropUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
