package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*转发话题*/
public class ForwardTopic implements Parcelable {
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("icon")
    private String icon;

    public ForwardTopic() {
    }

    protected ForwardTopic(Parcel in) {
        topicId = in.readInt();
        title = in.readString();
        content = in.readString();
        icon = in.readString();
    }

    public int getTopicId() {
        return topicId;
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
        dest.writeInt(topicId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(icon);
    }

    public static final Creator<ForwardTopic> CREATOR = new Creator<ForwardTopic>() {
        @Override
        public ForwardTopic createFromParcel(Parcel in) {
            return new ForwardTopic(in);
        }

        @Override
        public ForwardTopic[] newArray(int size) {
            return new ForwardTopic[size];
        }
    };
}
