package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*图片或视频*/
public class NewsImage implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("cover_text")
    private String coverText;
    @SerializedName("duration")
    private String duration;
    @SerializedName("video_url")
    private String videoUrl;

    public NewsImage() {
    }

    protected NewsImage(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        title = in.readString();
        coverUrl = in.readString();
        coverText = in.readString();
        duration = in.readString();
        videoUrl = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverText() {
        return coverText;
    }

    public String getDuration() {
        return duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /*跳转后的真实地址*/
    public void setRealUrl(String realUrl) {
        this.url = realUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(coverText);
        dest.writeString(duration);
        dest.writeString(videoUrl);
    }

    public static final Creator<NewsImage> CREATOR = new Creator<NewsImage>() {
        @Override
        public NewsImage createFromParcel(Parcel in) {
            return new NewsImage(in);
        }

        @Override
        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };
}
