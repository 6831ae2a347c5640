package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*二选一投票，selected_option 1 左 2 右*/
public class VoteInfo implements Parcelable {
    @SerializedName("type")
    private int type;
    @SerializedName("left_text")
    private String leftText;
    @SerializedName("right_text")
    private String rightText;
    @SerializedName("left_count")
    private int leftCount;
    @SerializedName("right_count")
    private int rightCount;
    @SerializedName("vote_status")
    private int voteStatus;
    @SerializedName("selected_option")
    private int selectedOption;

    public VoteInfo() {
    }

    protected VoteInfo(Parcel in) {
        type = in.readInt();
        leftText = in.readString();
        rightText = in.readString();
        leftCount = in.readInt();
        rightCount = in.readInt();
        voteStatus = in.readInt();
        selectedOption = in.readInt();
    }

    public int getType() {
        return type;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(leftText);
        dest.writeString(rightText);
        dest.writeInt(leftCount);
        dest.writeInt(rightCount);
        dest.writeInt(voteStatus);
        dest.writeInt(selectedOption);
    }

    public static final Creator<VoteInfo> CREATOR = new Creator<VoteInfo>() {
        @Override
        public VoteInfo createFromParcel(Parcel in) {
            return new VoteInfo(in);
        }

        @Override
        public VoteInfo[] newArray(int size) {
            return new VoteInfo[size];
        }
    };
}
