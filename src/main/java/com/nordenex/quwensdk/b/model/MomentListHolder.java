/*
 * Wraps one Moment under the JSON key list on top of whatever BaseResponse2 supplies, and parcels
 * it as a single nested Parcelable.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nordenex.base.model.BaseResponse2;

public class MomentListHolder extends BaseResponse2 implements Parcelable {
    @SerializedName("list")
    private Moment list;

    protected MomentListHolder(Parcel in) {
        // Uses Moment's own class loader so the nested Parcelable's CREATOR can be found when
        // unparcelling.
        list = in.readParcelable(Moment.class.getClassLoader());
    }

    public static final Creator<MomentListHolder> CREATOR = new Creator<MomentListHolder>() {
        @Override
        public MomentListHolder createFromParcel(Parcel in) {
            return new MomentListHolder(in);
        }

        @Override
        public MomentListHolder[] newArray(int size) {
            return new MomentListHolder[size];
        }
    };

    public MomentListHolder() {
    }

    public Moment getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Forwards the flags to the nested Moment; a null list round-trips as null.
        parcel.writeParcelable(list, i);
    }
}
