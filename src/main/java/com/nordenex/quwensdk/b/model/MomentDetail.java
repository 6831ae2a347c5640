/*
 * Carries one moment's media list, location, share text and links, and the ids of the comment and
 * reply involved, mapped from JSON by Gson and passed between components as a Parcelable. All 19
 * fields travel through the parcel, but only mediaList, momentIndex and uid have getters. Ids are
 * kept as ints and coordinates as doubles. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 动态转发、分享model
 */
public class MomentDetail implements Parcelable {

  @SerializedName(value = "media_url") private String mediaUrl;
  /**
   * Parcelled with writeStringList and rebuilt by createStringArrayList, which gives null again
   * for a null list.
   */
  @SerializedName(value = "media_list") private List<String> mediaList;
  /**
   * The JSON key index lands in momentIndex; nothing here bounds it against the size of mediaList.
   */
  @SerializedName(value = "index") private int momentIndex;
  @SerializedName(value = "uid") private int uid;
  @SerializedName(value = "id") private int id;
  @SerializedName(value = "address") private String address;
  /**
   * When the JSON omits lat or lng, Gson leaves the field at its default of 0.0.
   */
  @SerializedName(value = "lat") private double latitude;
  @SerializedName(value = "lng") private double longitude;
  @SerializedName(value = "moment_id") private int momentId;
  @SerializedName(value = "share_pic") private String sharePic;
  @SerializedName(value = "share_text") private String shareText;
  @SerializedName(value = "target_user_id") private int targetUserId;
  @SerializedName(value = "share_url") private String shareUrl;
  @SerializedName(value = "comment_user_id") private int commentUserId;
  @SerializedName(value = "comment_id") private int commentId;
  @SerializedName(value = "reply_user_nickname") private String replyUserNickname;
  @SerializedName(value = "moment_user_id") private int momentUserId;
  @SerializedName(value = "moment_content") private String momentContent;
  @SerializedName(value = "reply_user_id") private int replyUserId;

  public MomentDetail() {
  }

  /**
   * Reads the 19 fields in writeToParcel's order; adding a field to only one of the two methods
   * shifts every later value.
   */
  protected MomentDetail(Parcel in) {
    mediaUrl = in.readString();
    mediaList = in.createStringArrayList();
    momentIndex = in.readInt();
    uid = in.readInt();
    id = in.readInt();
    address = in.readString();
    latitude = in.readDouble();
    longitude = in.readDouble();
    momentId = in.readInt();
    sharePic = in.readString();
    shareText = in.readString();
    targetUserId = in.readInt();
    shareUrl = in.readString();
    commentUserId = in.readInt();
    commentId = in.readInt();
    replyUserNickname = in.readString();
    momentUserId = in.readInt();
    momentContent = in.readString();
    replyUserId = in.readInt();
  }

  /**
   * Android looks up this static CREATOR field to rebuild a MomentDetail from a parcel; newArray
   * serves typed arrays.
   */
  public static final Creator<MomentDetail> CREATOR = new Creator<MomentDetail>() {
    @Override
    public MomentDetail createFromParcel(Parcel in) {
      return new MomentDetail(in);
    }

    @Override
    public MomentDetail[] newArray(int size) {
      return new MomentDetail[size];
    }
  };

  public List<String> getMediaList() {
    return mediaList;
  }

  public int getMomentIndex() {
    return momentIndex;
  }

  public int getUid() {
    return uid;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mediaUrl);
    dest.writeStringList(mediaList);
    dest.writeInt(momentIndex);
    dest.writeInt(uid);
    dest.writeInt(id);
    dest.writeString(address);
    // Latitude is written before longitude, mirrored in the Parcel constructor.
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
    dest.writeInt(momentId);
    dest.writeString(sharePic);
    dest.writeString(shareText);
    dest.writeInt(targetUserId);
    dest.writeString(shareUrl);
    dest.writeInt(commentUserId);
    dest.writeInt(commentId);
    dest.writeString(replyUserNickname);
    dest.writeInt(momentUserId);
    dest.writeString(momentContent);
    dest.writeInt(replyUserId);
  }
}
