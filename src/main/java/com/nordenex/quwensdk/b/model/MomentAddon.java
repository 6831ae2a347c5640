package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*评论、点赞、分享、浏览数*/
public class MomentAddon implements Parcelable {
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("praise_count")
    private int praiseCount;
    @SerializedName("share_count")
    private int shareCount;
    @SerializedName("view_count")
    private int viewCount;

    public MomentAddon() {
    }

    protected MomentAddon(Parcel in) {
        commentCount = in.readInt();
        praiseCount = in.readInt();
        shareCount = in.readInt();
        viewCount = in.readInt();
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentCount);
        dest.writeInt(praiseCount);
        dest.writeInt(shareCount);
        dest.writeInt(viewCount);
    }

    public static final Creator<MomentAddon> CREATOR = new Creator<MomentAddon>() {
        @Override
        public MomentAddon createFromParcel(Parcel in) {
            return new MomentAddon(in);
        }

        @Override
        public MomentAddon[] newArray(int size) {
            return new MomentAddon[size];
        }
    };
}
