/*
 * Holds one ad response: request limits and flags, a server version string, a network status
 * string and the list of ADModel ads. Getters and setters use short names; for example, getAl
 * returns ads and getTi returns timeout. As a Parcelable, the class writes and reads its fields in
 * one shared order. The ad list goes through ADModel's own CREATOR, so each ad carries its full
 * field set.
 */
package com.calroza.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 广告请求返回参数
 */
public class ADResponseModel implements Parcelable {

    private int interactType;
    private int impressionLimit;
    private int totalNum;
    private int timeout;
    private int clickLimit;
    private int adEnabled;
    private int adPolicy;
    private String serverVersion;
    /**
     * May be null; a null list is parcelled as a -1 marker and read back as null.
     */
    private List<ADModel> ads;
    /**
     * Defaults to 0 on a new object.
     */
    private int type = 0;
    private String networkStatus;

    public int getAe() {
        return adEnabled;
    }

    public List<ADModel> getAl() {
        return ads;
    }

    public int getAp() {
        return adPolicy;
    }

    public int getCl() {
        return clickLimit;
    }

    public int getIl() {
        return impressionLimit;
    }

    public int getIt() {
        return interactType;
    }

    public String getNetstat() {
        return networkStatus;
    }

    public String getSv() {
        return serverVersion;
    }

    public int getT() {
        return type;
    }

    public int getTi() {
        return timeout;
    }

    public int getTn() {
        return totalNum;
    }

    public void setAe(int adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setAl(List<ADModel> ads) {
        this.ads = ads;
    }

    public void setAp(int adPolicy) {
        this.adPolicy = adPolicy;
    }

    public void setCl(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setIl(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    public void setIt(int interactType) {
        this.interactType = interactType;
    }

    public void setNetstat(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setSv(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setT(int type) {
        this.type = type;
    }

    public void setTi(int timeout) {
        this.timeout = timeout;
    }

    public void setTn(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor field for field. ads sits between serverVersion
     * and type, so inserting a value anywhere shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.interactType);
        dest.writeInt(this.impressionLimit);
        dest.writeInt(this.totalNum);
        dest.writeInt(this.timeout);
        dest.writeInt(this.clickLimit);
        dest.writeInt(this.adEnabled);
        dest.writeInt(this.adPolicy);
        dest.writeString(this.serverVersion);
        dest.writeTypedList(this.ads);
        dest.writeInt(this.type);
        dest.writeString(this.networkStatus);
    }

    public ADResponseModel() {
    }

    protected ADResponseModel(Parcel in) {
        this.interactType = in.readInt();
        this.impressionLimit = in.readInt();
        this.totalNum = in.readInt();
        this.timeout = in.readInt();
        this.clickLimit = in.readInt();
        this.adEnabled = in.readInt();
        this.adPolicy = in.readInt();
        this.serverVersion = in.readString();
        // Each ad is read by ADModel's Parcel constructor, so any change to ADModel's parcel
        // layout also changes what this list reads.
        this.ads = in.createTypedArrayList(ADModel.CREATOR);
        this.type = in.readInt();
        this.networkStatus = in.readString();
    }

    /**
     * Lets the framework rebuild a response from a parcel or size an array of responses.
     */
    public static final Creator<ADResponseModel> CREATOR = new Creator<ADResponseModel>() {
        @Override
        public ADResponseModel createFromParcel(Parcel parcel) {
            return new ADResponseModel(parcel);
        }

        @Override
        public ADResponseModel[] newArray(int i) {
            return new ADResponseModel[i];
        }
    };
}
