package com.nordenex.quwensdk.ui.widgets.photoview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息：地址、缩略图、标题、宽高（或宽高比）、地址后缀
 */
public class ImageInfo implements Parcelable {

    private String url;
    private String thumbUrl;
    private String suffix = "";
    private String description;
    private String title;
    private float ratio;
    private float scale;
    private int width;
    private int height;

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
        suffix = in.readString();
        description = in.readString();
        title = in.readString();
        ratio = in.readFloat();
        scale = in.readFloat();
        width = in.readInt();
        height = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * 宽高比（宽/高），未设时由宽高算出，0表示未知
     */
    public float getRatio() {
        return ratio == 0 && height > 0 ? (float) width / height : ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeString(suffix);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeFloat(ratio);
        dest.writeFloat(scale);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
