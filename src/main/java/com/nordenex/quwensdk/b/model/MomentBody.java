/*
 * Carries a moment's long text and its video_serial list of NewsImage items, mapped from JSON by
 * Gson and moved through a Parcel, where the string is written before the typed list and read back
 * in that order.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MomentBody implements Parcelable {

    @SerializedName("long_text")
    private String longText;
    @SerializedName("video_serial")
    private ArrayList<NewsImage> videoSerial = new ArrayList<>();

    protected MomentBody(Parcel in) {
        longText = in.readString();
        // A list written as null by writeTypedList comes back null here, replacing the empty
        // default list.
        videoSerial = in.createTypedArrayList(NewsImage.CREATOR);
    }

    public static final Creator<MomentBody> CREATOR = new Creator<MomentBody>() {
        @Override
        public MomentBody createFromParcel(Parcel in) {
            return new MomentBody(in);
        }

        @Override
        public MomentBody[] newArray(int size) {
            return new MomentBody[size];
        }
    };

    public MomentBody() {
    }

    public String getLongText() {
        return longText;
    }

    public ArrayList<NewsImage> getVideoSerial() {
        return videoSerial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(longText);
        parcel.writeTypedList(videoSerial);
    }

}
