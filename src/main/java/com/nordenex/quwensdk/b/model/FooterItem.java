package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*相关推荐*/
public class FooterItem implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("sub_type")
    private String subType;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_pic")
    private String coverPic;

    public FooterItem() {
    }

    protected FooterItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        subType = in.readString();
        title = in.readString();
        coverPic = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(title);
        dest.writeString(coverPic);
    }

    public static final Creator<FooterItem> CREATOR = new Creator<FooterItem>() {
        @Override
        public FooterItem createFromParcel(Parcel in) {
            return new FooterItem(in);
        }

        @Override
        public FooterItem[] newArray(int size) {
            return new FooterItem[size];
        }
    };
}
