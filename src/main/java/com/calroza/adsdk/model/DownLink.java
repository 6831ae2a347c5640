/*
 * Holds four public strings for download and install stages: download_start, download_complete,
 * install and installed. writeToParcel and the Parcel constructor both handle them in that order,
 * and both must keep it. CREATOR rebuilds instances and sizes arrays for the framework.
 */
package com.calroza.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownLink implements Parcelable {

    public String download_start;
    public String download_complete;
    public String install;
    public String installed;

    public DownLink() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString and readString carry a null field through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.download_start);
        dest.writeString(this.download_complete);
        dest.writeString(this.install);
        dest.writeString(this.installed);
    }

    protected DownLink(Parcel in) {
        this.download_start = in.readString();
        this.download_complete = in.readString();
        this.install = in.readString();
        this.installed = in.readString();
    }

    public static final Creator<DownLink> CREATOR = new Creator<DownLink>() {
        @Override
        public DownLink createFromParcel(Parcel parcel) {
            return new DownLink(parcel);
        }

        @Override
        public DownLink[] newArray(int i) {
            return new DownLink[i];
        }
    };
}
