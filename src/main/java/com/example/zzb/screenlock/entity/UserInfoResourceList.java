/*
 * Gson response wrapper holding an error code and message, a share URL, the nested user profile,
 * message and module objects, and a mode string. Every field is public and also has a plain getter
 * and setter.
 */
package com.example.zzb.screenlock.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoResourceList implements Serializable {


    /**
     * error is a numeric code and err_sg is its text; the values that mean success are not defined
     * in this class.
     */
    public int error;
    public String err_sg;
    public String showwallpaperShareUrl;
    /**
     * The annotation names the key explicitly, though it matches the field name.
     */
    @SerializedName("userInfoResource")
    public UserInfoResource userInfoResource;
    public Msg msg;
    public Module module;
    public String ggmode;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErr_sg() {
        return err_sg;
    }

    public void setErr_sg(String err_sg) {
        this.err_sg = err_sg;
    }

    public String getShowwallpaperShareUrl() {
        return showwallpaperShareUrl;
    }

    public void setShowwallpaperShareUrl(String showwallpaperShareUrl) {
        this.showwallpaperShareUrl = showwallpaperShareUrl;
    }

    public UserInfoResource getUserInfoResource() {
        return userInfoResource;
    }

    public void setUserInfoResource(UserInfoResource userInfoResource) {
        this.userInfoResource = userInfoResource;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getGgmode() {
        return ggmode;
    }

    public void setGgmode(String ggmode) {
        this.ggmode = ggmode;
    }


}
