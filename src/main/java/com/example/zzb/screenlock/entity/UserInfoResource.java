/*
 * Serializable user profile with Gson field mapping: account id, name, phone, avatar and
 * background URLs, sex, signature, comment counts, a type code and an error message. Its counters
 * beyond new_comment_count are held as strings, exactly as they are deserialized. toString prints
 * a selection of the fields for logging.
 */
package com.example.zzb.screenlock.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoResource implements Serializable {

    /**
     * The JSON key matches the field name, so renaming the Java field will not change the key it
     * is read from.
     */
    @SerializedName("id")
    public int id;
    public String name;
    public String phone_number;
    public String un;
    public String icon_url;
    public String background_url;
    public int user_sex;
    public String signature;
    public int new_comment_count;
    /**
     * Starts at -1 and keeps that value when the JSON carries no type, since Gson uses the
     * implicit no-argument constructor and leaves absent fields untouched.
     */
    public int type = -1;

    public String errorMsg;
    public String themes_num;
    public String comment_num;
    public String mood_num;
    public String hot_num;
    /**
     * The user theme and registration-time fields have no accessors and are read directly.
     */
    public String user_theme_count;
    public String user_theme_comment_count;
    public String user_reg_time;

    /**
     * The accessors mirror the public fields one-to-one; callers may use either, since both read
     * the same storage.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getNew_comment_count() {
        return new_comment_count;
    }

    public void setNew_comment_count(int new_comment_count) {
        this.new_comment_count = new_comment_count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getThemes_num() {
        return themes_num;
    }

    public void setThemes_num(String themes_num) {
        this.themes_num = themes_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getMood_num() {
        return mood_num;
    }

    public void setMood_num(String mood_num) {
        this.mood_num = mood_num;
    }

    public String getHot_num() {
        return hot_num;
    }

    public void setHot_num(String hot_num) {
        this.hot_num = hot_num;
    }

    @Override
    public String toString() {
        // Appends only name, phone, id, icon URL, background URL, type and error message; the icon
        // URL is labelled ic_launcher, and null fields print as null.
        StringBuffer sb = new StringBuffer();
        sb.append(" name:").append(name).append(" phone:").append(phone_number)
                .append(" id:").append(id).append(" ic_launcher:").append(icon_url)
                .append(" background:").append(background_url).append(" type:")
                .append(type).append(" errorMsg:" + errorMsg);
        return sb.toString();
    }
}
