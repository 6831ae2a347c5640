/*
 * Describes a target to open: an open method code, a URI, an is_apk flag and an optional user, all
 * filled by Gson. In a parcel the user travels as a JSON string, so UserInfo2 needs no Parcelable
 * support.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nordenex.quwensdk.meet.UserInfo2;

public class OpenTarget implements Parcelable {

    @SerializedName("open_method")
    private int openMethod;
    @SerializedName("uri")
    private String uri;
    @SerializedName("is_apk")
    private int apkFlag;
    @SerializedName("user")
    private UserInfo2 user;

    public UserInfo2 getUser() {
        return user;
    }

    /**
     * Only the value 1 counts as an APK; 0 or any other number gives false.
     */
    public boolean isApk() {
        return apkFlag == 1;
    }

    public int getApkFlag() {
        return apkFlag;
    }

    public int getOpenMethod() {
        return openMethod;
    }

    protected OpenTarget(Parcel in) {
        openMethod = in.readInt();
        uri = in.readString();
        apkFlag = in.readInt();
        // Reads the JSON written by writeToParcel; a null user was written as the text null and
        // comes back as null.
        user = new Gson().fromJson(in.readString(), UserInfo2.class);
    }

    public static final Creator<OpenTarget> CREATOR = new Creator<OpenTarget>() {
        @Override
        public OpenTarget createFromParcel(Parcel in) {
            return new OpenTarget(in);
        }

        @Override
        public OpenTarget[] newArray(int size) {
            return new OpenTarget[size];
        }
    };

    public OpenTarget() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(openMethod);
        parcel.writeString(uri);
        parcel.writeInt(apkFlag);
        parcel.writeString(new Gson().toJson(user));
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        // Covers uri, the raw apk flag and the open method, separated by CRLF; the user is left
        // out.
        return new StringBuffer().append("uri:" + uri)
                .append("\r\nisApk:" + apkFlag)
                .append("\r\nopenmethod:" + openMethod)
                .toString();
    }
}
