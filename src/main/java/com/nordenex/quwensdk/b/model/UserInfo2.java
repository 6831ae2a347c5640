/*
 * Basic user profile mapped from JSON by Gson and passed between components as a Parcelable, with
 * a nested MomentAvatar. The Parcel constructor reads the six plain fields in writeToParcel's
 * order and then the avatar last.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 implements Parcelable {
  @SerializedName("user_id")
  private int userId;
  @SerializedName("user_pic")
  private String userPic;//用户头像
  @SerializedName("user_nickname")
  private String userNickname;//用户昵称
  @SerializedName("signer")
  private String signer;//签名
  @SerializedName("sex")
  private int sex;
  @SerializedName("age")
  private int age;//年龄
  @SerializedName("momentAvatar")
  private MomentAvatar avatar;


  public UserInfo2() {
  }

  protected UserInfo2(Parcel in) {
    userId = in.readInt();
    userPic = in.readString();
    userNickname = in.readString();
    signer = in.readString();
    sex = in.readInt();
    age = in.readInt();
    // readParcelable uses MomentAvatar's class loader to find the class named in the parcel; an
    // avatar written as null reads back as null.
    avatar = in.readParcelable(MomentAvatar.class.getClassLoader());
  }

  public static final Creator<UserInfo2> CREATOR = new Creator<UserInfo2>() {
    @Override
    public UserInfo2 createFromParcel(Parcel in) {
      return new UserInfo2(in);
    }

    @Override
    public UserInfo2[] newArray(int size) {
      return new UserInfo2[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(userId);
    dest.writeString(userPic);
    dest.writeString(userNickname);
    dest.writeString(signer);
    dest.writeInt(sex);
    dest.writeInt(age);
    // writeParcelable records the avatar's class name before its contents and passes flags on to
    // the avatar's own writeToParcel.
    dest.writeParcelable(avatar, flags);
  }
}
