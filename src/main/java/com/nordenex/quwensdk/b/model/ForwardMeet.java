package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*转发见面*/
public class ForwardMeet implements Parcelable {
    @SerializedName("meet_id")
    private String meetId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("icon")
    private String icon;

    public ForwardMeet() {
    }

    protected ForwardMeet(Parcel in) {
        meetId = in.readString();
        title = in.readString();
        content = in.readString();
        icon = in.readString();
    }

    public String getMeetId() {
        return meetId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(icon);
    }

    public static final Creator<ForwardMeet> CREATOR = new Creator<ForwardMeet>() {
        @Override
        public ForwardMeet createFromParcel(Parcel in) {
            return new ForwardMeet(in);
        }

        @Override
        public ForwardMeet[] newArray(int size) {
            return new ForwardMeet[size];
        }
    };
}
