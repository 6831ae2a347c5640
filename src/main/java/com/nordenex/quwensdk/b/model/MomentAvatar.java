package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

/*头像挂件*/
public class MomentAvatar implements Parcelable {

    public MomentAvatar() {
    }

    protected MomentAvatar(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MomentAvatar> CREATOR = new Creator<MomentAvatar>() {
        @Override
        public MomentAvatar createFromParcel(Parcel in) {
            return new MomentAvatar(in);
        }

        @Override
        public MomentAvatar[] newArray(int size) {
            return new MomentAvatar[size];
        }
    };
}
