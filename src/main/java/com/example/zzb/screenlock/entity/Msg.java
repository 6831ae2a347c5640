/*
 * Serializable message record whose eleven fields are all strings: download link, id, user limit,
 * confirm flag, time, icon image, title, description, link, package name and package size.
 */
package com.example.zzb.screenlock.entity;

import java.io.Serializable;

public class Msg implements Serializable{

    public String down_url;
    public String msg_id;
    public String user_limit;
    public String is_confirm;
    public String msg_time;
    public String icon_img;
    public String icon_title;
    public String icon_about;
    public String url;
    public String package_name = "";
    public String package_size;

    /**
     * Assigns every field from its argument, so the empty-string default of package_name is
     * replaced by whatever is passed, null included.
     */
    public Msg(String down_url, String msg_id, String user_limit, String is_confirm, String msg_time, String icon_img, String icon_title, String icon_about, String url, String package_name, String package_size) {
        this.down_url = down_url;
        this.msg_id = msg_id;
        this.user_limit = user_limit;
        this.is_confirm = is_confirm;
        this.msg_time = msg_time;
        this.icon_img = icon_img;
        this.icon_title = icon_title;
        this.icon_about = icon_about;
        this.url = url;
        this.package_name = package_name;
        this.package_size = package_size;
    }
}
