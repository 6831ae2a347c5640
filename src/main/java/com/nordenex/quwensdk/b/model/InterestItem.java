package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*子分类*/
public class InterestItem implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public InterestItem() {
    }

    protected InterestItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<InterestItem> CREATOR = new Creator<InterestItem>() {
        @Override
        public InterestItem createFromParcel(Parcel in) {
            return new InterestItem(in);
        }

        @Override
        public InterestItem[] newArray(int size) {
            return new InterestItem[size];
        }
    };
}
