package com.ixvevan.adsdk.model;

import com.calroza.adsdk.model.ADResponseModel;

import java.util.List;

/**
 * 聚点广告请求的返回: 龙云的 ADResponseModel, 广告在 data.items 中, 另有返回码和说明
 */
public class AdConfig extends ADResponseModel {

    private List<AdInfo2> items;
    private int code;
    private String msg;

    public List<AdInfo2> getAdList() {
        return items;
    }

    public void setItems(List<AdInfo2> items) {
        this.items = items;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
