package com.ixvevan.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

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

    public AdInfo2() {
    }

    /** 设备信息 deviceInfo 只在本进程里用, 不写进 Parcel */
    protected AdInfo2(Parcel in) {
        super(in);
        this.installUrl = in.readString();
        this.openUrl = in.readString();
        this.startUrl = in.readString();
        this.adLabel = in.readString();
        this.adDesc = in.readString();
        this.adTag = in.readString();
        this.subtitle = in.readString();
        this.displayTitle = in.readString();
        this.tags = in.createStringArrayList();
        this.impressionUrl = in.readString();
        this.clickTrack = in.readString();
        this.dropUrl = in.readString();
        this.clickUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.installUrl);
        dest.writeString(this.openUrl);
        dest.writeString(this.startUrl);
        dest.writeString(this.adLabel);
        dest.writeString(this.adDesc);
        dest.writeString(this.adTag);
        dest.writeString(this.subtitle);
        dest.writeString(this.displayTitle);
        dest.writeStringList(this.tags);
        dest.writeString(this.impressionUrl);
        dest.writeString(this.clickTrack);
        dest.writeString(this.dropUrl);
        dest.writeString(this.clickUrl);
    }

    public static final Parcelable.Creator<AdInfo2> CREATOR = new Parcelable.Creator<AdInfo2>() {
        @Override
        public AdInfo2 createFromParcel(Parcel parcel) {
            return new AdInfo2(parcel);
        }

        @Override
        public AdInfo2[] newArray(int i) {
            return new AdInfo2[i];
        }
    };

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
