/*
 * Describes one user through display data, contact fields, counts and an error message, exposed
 * both as public fields and through getters and setters over the same fields. The counts mix
 * types: themes_num, mood_num, hot_num and comment_num are text, while new_comment_count is an
 * int. toString renders a subset of fields as one line.
 */
package com.nordenex.quwensdk.b.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {
    public String icon_url;//用户图标
    public String signature;//用户签名
    public String name;//用户名字
    public String phone_number;//用户手机号
    public String un;
    /**
     * Gson maps the JSON key id onto this int; if the key is missing, the value stays 0.
     */
    @SerializedName("id")
    public int id;//用户ID
    public String background_url;//用户背景图地址
    public String themes_num;//话题个数
    public String mood_num;//心情个数
    public int user_sex;//用户性别
    public String hot_num;
    public String comment_num;
    public int new_comment_count;//新增评论数
    /**
     * Starts at -1, and that value stays until setType runs or a parser assigns type, which tells
     * it apart from an assigned 0.
     */
    public int type = -1;
    public String errorMsg;

    public String getBackground_url() {
        return background_url;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getHot_num() {
        return hot_num;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getId() {
        return id;
    }

    public String getMood_num() {
        return mood_num;
    }

    public String getName() {
        return name;
    }

    public int getNew_comment_count() {
        return new_comment_count;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getSignature() {
        return signature;
    }

    public String getThemes_num() {
        return themes_num;
    }

    public int getType() {
        return type;
    }

    public String getUn() {
        return un;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setHot_num(String hot_num) {
        this.hot_num = hot_num;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMood_num(String mood_num) {
        this.mood_num = mood_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_comment_count(int new_comment_count) {
        this.new_comment_count = new_comment_count;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setThemes_num(String themes_num) {
        this.themes_num = themes_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }

    /**
     * Builds one line of seven fields, each with a leading space and a label, and null fields
     * print as null. Example: with name a, id 5 and nothing else set, the result is " name:a
     * phone:null id:5 ic_launcher:null background:null type:-1 errorMsg:null".
     */
    @Override
    public String toString() {
        return new StringBuffer()
                .append(" name:").append(name)
                .append(" phone:").append(phone_number)
                .append(" id:").append(id)
                .append(" ic_launcher:").append(icon_url)
                .append(" background:").append(background_url)
                .append(" type:").append(type)
                .append(" errorMsg:" + errorMsg)
                .toString();
    }
}
