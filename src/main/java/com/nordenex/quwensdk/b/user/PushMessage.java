/*
 * Carries one pushed message as String fields: ids, time, display text and icon, a link, and a
 * download address with package name and size. Java code creating one with new must pass all
 * eleven values in order.
 */
package com.nordenex.quwensdk.b.user;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String down_url;//下载地址
    public String msg_id;//消息ID
    public String user_limit;//用户限制
    public String is_confirm;
    public String msg_time;//发送时间
    public String icon_img;//消息图标
    public String icon_title;//消息标题
    public String icon_about;//消息内容
    public String url;
    /**
     * The "" initializer runs first, but the constructor then overwrites package_name with its
     * argument, so passing null leaves it null.
     */
    public String package_name = "";
    public String package_size;

    /**
     * Arguments are positional and all String, so swapping two, such as icon_title and icon_about,
     * still compiles and stores each in the other's field.
     */
    public PushMessage(String down_url, String msg_id, String user_limit, String is_confirm, String msg_time, String icon_img, String icon_title, String icon_about, String url, String package_name, String package_size) {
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
