/*
 * One option of a vote, mapped from JSON by Gson and passed between components as a Parcelable;
 * VoteInfo2 keeps a list of these and rebuilds it with CREATOR. Parcel order is optionId,
 * momentId, optionText, optionCount, and the constructor reads in that same order.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteOption implements Parcelable {
  @SerializedName("id")
  private int optionId;//自身id
  @SerializedName("moment_id")
  private int momentId;//moment表id
  @SerializedName("option")
  private String optionText;//投票选项内容
  @SerializedName("option_count")
  private int optionCount;//该选项被投票数

  public VoteOption() {
  }

  protected VoteOption(Parcel in) {
    optionId = in.readInt();
    momentId = in.readInt();
    optionText = in.readString();
    optionCount = in.readInt();
  }

  public int getOptionId() {
    return optionId;
  }

  /**
   * Only optionCount has a setter, so a tally can be changed in place while the id, moment id and
   * text stay as received.
   */
  public void setOptionCount(int optionCount) {
    this.optionCount = optionCount;
  }

  public String getOptionText() {
    return optionText;
  }

  public int getOptionCount() {
    return optionCount;
  }

  public static final Creator<VoteOption> CREATOR = new Creator<VoteOption>() {
    @Override
    public VoteOption createFromParcel(Parcel in) {
      return new VoteOption(in);
    }

    @Override
    public VoteOption[] newArray(int size) {
      return new VoteOption[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(optionId);
    dest.writeInt(momentId);
    dest.writeString(optionText);
    dest.writeInt(optionCount);
  }
}
