/*
 * Groups two LiveUserInfo lists, hot and nearby, with a live_url string. No constructor sets the
 * lists, so both stay null until their setters run, unlike ItemListHolder, whose list starts
 * empty. Iterating getHot() on a fresh instance therefore throws NullPointerException.
 */
package com.nordenex.quwensdk.live;

import java.io.Serializable;
import java.util.List;

public class LiveHomeData implements Serializable{

    public List<LiveUserInfo> getHot() {
        return this.hot;
    }

    public String getLive_url() {
        return this.live_url;
    }

    public List<LiveUserInfo> getNearby() {
        return this.nearby;
    }

    public void setHot(List<LiveUserInfo> hot) {
        this.hot = hot;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public void setNearby(List<LiveUserInfo> nearby) {
        this.nearby = nearby;
    }

    private List<LiveUserInfo> hot;
    private String live_url;
    private List<LiveUserInfo> nearby;

    public LiveHomeData() {
    }
}
