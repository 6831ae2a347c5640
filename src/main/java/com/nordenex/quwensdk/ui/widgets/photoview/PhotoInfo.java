package com.nordenex.quwensdk.ui.widgets.photoview;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片查看器的一项：图片信息，以及打开它的那张小图在屏幕上的位置（缩放动画的起止）
 */
public class PhotoInfo implements Parcelable {

    private ImageInfo imageInfo;
    private RectF sourceInfo;

    public PhotoInfo() {
    }

    protected PhotoInfo(Parcel in) {
        imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        sourceInfo = in.readParcelable(RectF.class.getClassLoader());
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * 小图的位置，即 {@link PhotoImageView#getInfo()}
     */
    public void setImageInfo(RectF sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public RectF getSourceInfo() {
        return sourceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imageInfo, flags);
        dest.writeParcelable(sourceInfo, flags);
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
