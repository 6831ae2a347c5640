package com.calroza.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方监测地址: 点击(c), 展示(s), 下载(d), 下载模板(dl), deeplink(cd)
 */
public class MoModel implements Parcelable {

    private String c;
    private String s;
    private String d;
    private String dl;
    private String cd;

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getDl() {
        return dl;
    }

    public void setDl(String dl) {
        this.dl = dl;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public MoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.c);
        dest.writeString(this.s);
        dest.writeString(this.d);
        dest.writeString(this.dl);
        dest.writeString(this.cd);
    }

    protected MoModel(Parcel in) {
        this.c = in.readString();
        this.s = in.readString();
        this.d = in.readString();
        this.dl = in.readString();
        this.cd = in.readString();
    }

    public static final Creator<MoModel> CREATOR = new Creator<MoModel>() {
        @Override
        public MoModel createFromParcel(Parcel parcel) {
            return new MoModel(parcel);
        }

        @Override
        public MoModel[] newArray(int i) {
            return new MoModel[i];
        }
    };
}
