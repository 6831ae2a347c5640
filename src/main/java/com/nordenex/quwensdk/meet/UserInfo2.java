/*
 * Keeps a user's profile as plain strings plus an integer sex code, with getters and setters, and
 * is Serializable so the whole object can be stored or sent as one unit. Sex is stored as BOY or
 * GIRL and translated to and from the TEXT_BOY and TEXT_GIRL labels by the text getters and the
 * string setter.
 */
package com.nordenex.quwensdk.meet;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo2 implements Serializable{

    /**
     * Numeric sex codes; any other value, including the default 0, means unknown.
     */
    public static final int BOY = 1;
    public static final int GIRL = 2;
    /**
     * Labels matched exactly by setSex(String) and returned by getInfoSex and getTextSex.
     */
    public static final String TEXT_BOY = "男";
    public static final String TEXT_GIRL = "女";

    /**
     * Holds BOY, GIRL, or 0 when never set.
     */
    private int sex;

    //region GetterSetter
    public String getAge() {
        return age;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Maps 1 to TEXT_BOY and 2 to TEXT_GIRL; an unset sex of 0 or any other code gives null, so
     * callers must handle a missing label.
     */
    public String getInfoSex() {
        if (sex == BOY) {
            return TEXT_BOY;
        } else if (sex == GIRL) {
            return TEXT_GIRL;
        }
        return null;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchool() {
        return school;
    }

    public int getSex() {
        return sex;
    }

    public String getSigner() {
        return signer;
    }

    /**
     * Same mapping as getInfoSex, for example sex 2 returns TEXT_GIRL.
     */
    public String getTextSex() {
        if (sex == BOY) {
            return TEXT_BOY;
        } else if (sex == GIRL) {
            return TEXT_GIRL;
        }
        return null;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getUsername() {
        return username;
    }

    public String getWeight() {
        return weight;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null argument never matches the non-null
     * labels; an unknown or null label leaves the current sex unchanged instead of clearing it.
     */
    public void setSex(String sex) {
        if (TextUtils.equals(TEXT_BOY, sex)) {
            this.sex = BOY;
        } else if (TextUtils.equals(TEXT_GIRL, sex)){
            this.sex = GIRL;
        }
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    //endregion

    private String age;

    private String area_id;

    private String area_name;

    private String birthday;

    private String mail;

    private String phone;

    private String school;

    private String signer;

    private String user_id;

    private String user_nickname;

    private String user_pic;

    private String username;

    private String weight;

}
