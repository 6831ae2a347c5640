/*
 * Pairs an ADModel with an int notifyID; the ad is reached through a getter and setter, and the id
 * is a public field.
 */
package com.calroza.adsdk.model;

import java.io.Serializable;

/**
 * desc: 下载任务
 */
public class DownloadTask implements Serializable {

    private ADModel adModel;

    public int notifyID;

    public ADModel getAdModel() {
        return adModel;
    }

    public void setAdModel(ADModel adModel) {
        this.adModel = adModel;
    }
}
