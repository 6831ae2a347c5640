/*
 * Describes one meet entry and the user who posted it, as mapped from JSON by Gson, and passes it
 * between Android components as a Parcelable. Most fields are strings or int codes kept exactly as
 * the JSON sends them; the nested MeetPic holds one picture and the topic_relation list holds
 * Topic items. The Parcel constructor and writeToParcel share one order for all 29 fields, which
 * departs from declaration order near the end, since meetTypeName is handled after displayName.
 * Both lists may be null and come back null after a parcel round trip.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeetInfo implements Parcelable{
  @SerializedName("user_pic")
  private String userPic;
  @SerializedName("meet_name")
  private String meetName;
  @SerializedName("user_distance")
  private String userDistance;
  @SerializedName("meet_time")
  private String meetTime;
  @SerializedName("user_nickname")
  private String userNickname;
  /**
   * The int flags and codes here are parcelled with writeInt and default to 0 when the JSON omits
   * them.
   */
  @SerializedName("meet_pay_type")
  private int meetPayType;
  @SerializedName("sex")
  private int sex;
  /**
   * age is a String here, so it is parcelled with writeString, unlike the int age in UserInfo2.
   */
  @SerializedName("age")
  private String age;
  @SerializedName("meet_type")
  private int meetType;
  @SerializedName("meet_memo")
  private String meetMemo;
  @SerializedName("meet_start_time")
  private String meetStartTime;
  @SerializedName("meet_address")
  private String meetAddress;
  @SerializedName("icon_url")
  private String iconUrl;
  @SerializedName("user_id")
  private String userId;
  @SerializedName("identity_check")
  private int identityCheck;
  @SerializedName("phone_check")
  private int phoneCheck;
  @SerializedName("video_check")
  private int videoCheck;
  @SerializedName("meet_stop_status")
  private int meetStopStatus;
  @SerializedName("vip")
  private int vip;

  /**
   * The JSON key pic holds a list of MeetPic objects, each built by Gson through MeetPic's no-arg
   * constructor.
   */
  @SerializedName("pic")
  private List<MeetPic> pics;
  @SerializedName("meet_man_num")
  private int meetManNum;
  @SerializedName("meet_type_name")
  private String meetTypeName;
  @SerializedName("meet_sex")
  private int meetSex;
  /**
   * Topic is Parcelable, which lets writeTypedList and createTypedArrayList carry this list.
   */
  @SerializedName("topic_relation")
  private List<Topic> topicRelations;
  @SerializedName("meet_is_hot")
  private int meetIsHot;
  @SerializedName("sm_id")
  private String smId;
  @SerializedName("have_collect")
  private int haveCollect;
  /**
   * The JSON key name lands in displayName; the field name and the key differ.
   */
  @SerializedName("name")
  private String displayName;
  @SerializedName("zhima_check")
  private int zhimaCheck;

  /**
   * One picture of a meet: keys p and r map to a URL string and a double, and the two are
   * parcelled in that order.
   */
  public static class MeetPic implements Parcelable {
    @SerializedName("p")
    private String picUrl;
    @SerializedName("r")
    private double ratio;

    public MeetPic() {
    }

    protected MeetPic(Parcel in) {
      picUrl = in.readString();
      // readDouble must pair with writeDouble; any other width would shift the value after it.
      ratio = in.readDouble();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(picUrl);
      dest.writeDouble(ratio);
    }

    public static final Creator<MeetPic> CREATOR = new Creator<MeetPic>() {
      @Override
      public MeetPic createFromParcel(Parcel in) {
        return new MeetPic(in);
      }

      @Override
      public MeetPic[] newArray(int size) {
        return new MeetPic[size];
      }
    };
  }

  /**
   * Gson uses this no-arg constructor; the Parcel constructor below is used only by CREATOR.
   */
  public MeetInfo() {
  }

  protected MeetInfo(Parcel in) {
    userPic = in.readString();
    meetName = in.readString();
    userDistance = in.readString();
    meetTime = in.readString();
    userNickname = in.readString();
    meetPayType = in.readInt();
    sex = in.readInt();
    age = in.readString();
    meetType = in.readInt();
    meetMemo = in.readString();
    meetStartTime = in.readString();
    meetAddress = in.readString();
    iconUrl = in.readString();
    userId = in.readString();
    identityCheck = in.readInt();
    phoneCheck = in.readInt();
    videoCheck = in.readInt();
    meetStopStatus = in.readInt();
    vip = in.readInt();
    // MeetPic.CREATOR must rebuild the same type writeTypedList wrote, or every later field is
    // read from the wrong bytes.
    pics = in.createTypedArrayList(MeetPic.CREATOR);
    meetManNum = in.readInt();
    // meetSex follows meetManNum here while meetTypeName is deferred until after displayName;
    // writeToParcel uses the same order, so both must change together.
    meetSex = in.readInt();
    topicRelations = in.createTypedArrayList(Topic.CREATOR);
    meetIsHot = in.readInt();
    smId = in.readString();
    haveCollect = in.readInt();
    displayName = in.readString();
    meetTypeName = in.readString();
    zhimaCheck = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(userPic);
    dest.writeString(meetName);
    dest.writeString(userDistance);
    dest.writeString(meetTime);
    dest.writeString(userNickname);
    dest.writeInt(meetPayType);
    dest.writeInt(sex);
    dest.writeString(age);
    dest.writeInt(meetType);
    dest.writeString(meetMemo);
    dest.writeString(meetStartTime);
    dest.writeString(meetAddress);
    dest.writeString(iconUrl);
    dest.writeString(userId);
    dest.writeInt(identityCheck);
    dest.writeInt(phoneCheck);
    dest.writeInt(videoCheck);
    dest.writeInt(meetStopStatus);
    dest.writeInt(vip);
    // Writes a count and then each MeetPic, or a null marker when pics is null.
    dest.writeTypedList(pics);
    dest.writeInt(meetManNum);
    dest.writeInt(meetSex);
    dest.writeTypedList(topicRelations);
    dest.writeInt(meetIsHot);
    dest.writeString(smId);
    dest.writeInt(haveCollect);
    dest.writeString(displayName);
    dest.writeString(meetTypeName);
    dest.writeInt(zhimaCheck);
  }

  public static final Creator<MeetInfo> CREATOR = new Creator<MeetInfo>() {
    @Override
    public MeetInfo createFromParcel(Parcel in) {
      return new MeetInfo(in);
    }

    @Override
    public MeetInfo[] newArray(int size) {
      return new MeetInfo[size];
    }
  };
}
