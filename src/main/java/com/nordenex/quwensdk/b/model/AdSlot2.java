/*
 * Holds an ad slot entry, an integer add_type and a slot string, filled from JSON by Gson and
 * passed between Android components as a Parcelable; the parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdSlot2 implements Parcelable {
    @SerializedName("add_type")
    private int addType;
    @SerializedName("slot")
    private String slot;

    /**
     * Reads in the order writeToParcel writes: int first, then string.
     */
    protected AdSlot2(Parcel in) {
        addType = in.readInt();
        slot = in.readString();
    }

    public static final Creator<AdSlot2> CREATOR = new Creator<AdSlot2>() {
        @Override
        public AdSlot2 createFromParcel(Parcel in) {
            return new AdSlot2(in);
        }

        @Override
        public AdSlot2[] newArray(int size) {
            return new AdSlot2[size];
        }
    };

    public AdSlot2() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(addType);
        parcel.writeString(slot);
    }
}
