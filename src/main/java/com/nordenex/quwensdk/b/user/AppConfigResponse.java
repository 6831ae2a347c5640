/*
 * Carries one configuration reply: an int error code with its text, a module entry, a push
 * message, a user profile and a few strings. Nested ModuleItem, PushMessage and UserProfile are
 * Serializable as well, so a filled reply can go through Java serialization as a whole. Its public
 * fields and its getters and setters read and write the same storage.
 */
package com.nordenex.quwensdk.b.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfigResponse implements Serializable {

    public ModuleItem module;
    /**
     * Because error is an int, it stays 0 when nothing assigns it, so a missing code and an
     * explicit 0 read the same.
     */
    public int error;//错误码
    public String err_sg;//错误文字
    public String ggmode;
    public String showwallpaperShareUrl;//壁纸分享地址

    /**
     * Gson reads this object from the JSON key userInfoResource, and it stays null when that key
     * is missing.
     */
    @SerializedName("userInfoResource")
    public UserProfile userInfoResource;

    public PushMessage msg;

    public PushMessage getMsg() {
        return msg;
    }

    public void setMsg(PushMessage msg) {
        this.msg = msg;
    }

    public String getShowwallpaperShareUrl() {
        return showwallpaperShareUrl;
    }

    public void setShowwallpaperShareUrl(String showwallpaperShareUrl) {
        this.showwallpaperShareUrl = showwallpaperShareUrl;
    }

    public void setModule(ModuleItem module) {
        this.module = module;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setErr_sg(String err_sg) {
        this.err_sg = err_sg;
    }

    public void setGgmode(String ggmode) {
        this.ggmode = ggmode;
    }

    public ModuleItem getModule() {
        return module;
    }

    public int getError() {
        return error;
    }

    public String getErr_sg() {
        return err_sg;
    }

    public String getGgmode() {
        return ggmode;
    }

    public UserProfile getUserInfoResource() {
        return userInfoResource;
    }

    public void setUserInfoResource(UserProfile userInfoResource) {
        this.userInfoResource = userInfoResource;
    }
}
