/*
 * Holds one vote tied to a moment, mapped from JSON by Gson and passed between components as a
 * Parcelable, with its options as VoteOption items. Setters let callers change voteCount,
 * voteDone, the chosen options, the option list, count and the animation flag in place. Parcel
 * order is five ints, the string list, the option list, count, and then animation as one byte; the
 * constructor reads in that same order.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoteInfo2 implements Parcelable {
  @SerializedName("id")
  private int voteId;//vote表id
  @SerializedName("moment_id")
  private int momentId;//moment表id
  @SerializedName("maximum")
  private int maximum;//最大票数
  @SerializedName("vote_count")
  private int voteCount;//选多少票
  @SerializedName("voteDone")
  private int voteDone;//是否已投
  /**
   * Both lists start empty for new objects, but setters accept null and a null list parcels back
   * as null, so the getters can still return null.
   */
  @SerializedName("chooseOptions")
  private List<String> chooseOptions = new ArrayList<>();
  @SerializedName("listVoteOptions")
  private List<VoteOption> voteOptions = new ArrayList<>();
  @SerializedName("count")
  private int count;

  /**
   * Parcelled as a byte, 1 for true and 0 for false; because the reader tests readByte() != 0, any
   * nonzero byte reads back as true.
   */
  @SerializedName("isAnimation")
  private boolean animation;

  public VoteInfo2() {
  }

  protected VoteInfo2(Parcel in) {
    voteId = in.readInt();
    momentId = in.readInt();
    maximum = in.readInt();
    voteCount = in.readInt();
    voteDone = in.readInt();
    chooseOptions = in.createStringArrayList();
    // VoteOption.CREATOR must match what writeTypedList wrote, or count and animation are read
    // from the wrong bytes.
    voteOptions = in.createTypedArrayList(VoteOption.CREATOR);
    count = in.readInt();
    animation = in.readByte() != 0;
  }

  public void setVoteCount(int voteCount) {
    this.voteCount = voteCount;
  }

  public void setChooseOptions(List<String> chooseOptions) {
    this.chooseOptions = chooseOptions;
  }

  public void setAnimation(boolean animation) {
    this.animation = animation;
  }

  public boolean isAnimation() {
    return animation;
  }

  public int getMaximum() {
    return maximum;
  }

  public void setVoteDone(int voteDone) {
    this.voteDone = voteDone;
  }

  public void setVoteOptions(List<VoteOption> voteOptions) {
    this.voteOptions = voteOptions;
  }

  public int getVoteCount() {
    return voteCount;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getVoteDone() {
    return voteDone;
  }

  public static final Creator<VoteInfo2> CREATOR = new Creator<VoteInfo2>() {
    @Override
    public VoteInfo2 createFromParcel(Parcel in) {
      return new VoteInfo2(in);
    }

    @Override
    public VoteInfo2[] newArray(int size) {
      return new VoteInfo2[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  public List<String> getChooseOptions() {
    return chooseOptions;
  }

  public List<VoteOption> getVoteOptions() {
    return voteOptions;
  }

  public int getCount() {
    return count;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(voteId);
    dest.writeInt(momentId);
    dest.writeInt(maximum);
    dest.writeInt(voteCount);
    dest.writeInt(voteDone);
    dest.writeStringList(chooseOptions);
    dest.writeTypedList(voteOptions);
    dest.writeInt(count);
    dest.writeByte((byte) (animation ? 1 : 0));
  }
}
