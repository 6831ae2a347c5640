/*
 * Extends BaseEntity with a data field that Gson fills from the JSON key data, holding a
 * WebChildEntity.
 */
package com.example.zzb.screenlock.entity;

import com.google.gson.annotations.SerializedName;

public class WebEntity extends BaseEntity{

    @SerializedName("data")
    private WebChildEntity data;

    public WebChildEntity getData() {
        return data;
    }

    public void setData(WebChildEntity data) {
        this.data = data;
    }
}
