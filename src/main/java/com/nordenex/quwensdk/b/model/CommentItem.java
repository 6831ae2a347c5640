package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*评论*/
public class CommentItem implements Parcelable {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("moment_id")
    private String momentId;
    @SerializedName("user_nickname")
    private String nickname;
    @SerializedName("user_pic")
    private String avatar;
    @SerializedName("content")
    private String content;
    @SerializedName("create_time")
    private String time;
    @SerializedName("age")
    private int age;
    @SerializedName("sex")
    private int sex;
    @SerializedName("reply_nickname")
    private String replyNickname;
    @SerializedName("reply_user_id")
    private int replyUserId;
    @SerializedName("user_type")
    private int userType;

    public CommentItem() {
    }

    protected CommentItem(Parcel in) {
        userId = in.readInt();
        momentId = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        content = in.readString();
        time = in.readString();
        age = in.readInt();
        sex = in.readInt();
        replyNickname = in.readString();
        replyUserId = in.readInt();
        userType = in.readInt();
    }

    public int getUserId() {
        return userId;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(momentId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeString(replyNickname);
        dest.writeInt(replyUserId);
        dest.writeInt(userType);
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            return new CommentItem(in);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
