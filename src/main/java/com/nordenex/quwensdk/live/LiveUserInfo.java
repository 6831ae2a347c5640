/*
 * Holds one live entry's data as 58 private String fields, reached through matching getters and
 * setters with no logic between them. No field has an initializer and the only constructor is
 * empty, so every value is null until something assigns it. Instances appear as list elements in
 * ItemListHolder and LiveHomeData.
 */
package com.nordenex.quwensdk.live;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java derives one from the class shape.
 * Adding, removing or renaming a member changes that value, and bytes written before such a change
 * then fail to deserialize with InvalidClassException.
 */
public class LiveUserInfo implements Serializable {

    /**
     * age is text, not a number, so comparing ages needs Integer.parseInt(getAge()), which throws
     * NumberFormatException for null or for values such as "" or "20s".
     */
    public String getAge() {
        return this.age;
    }

    public String getArea_id() {
        return this.area_id;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBy_focus_num() {
        return this.by_focus_num;
    }

    /**
     * city and city_name, like area_id beside user_area_id and user_area_name, are separate
     * strings, and none is derived from another.
     */
    public String getCity() {
        return this.city;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public String getClub_id() {
        return this.club_id;
    }

    public String getCover_path() {
        return this.cover_path;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    /**
     * Returns distance exactly as stored, with no unit or format applied here, so sorting by it as
     * text puts "10" before "9".
     */
    public String getDistance() {
        return this.distance;
    }

    public String getDown_url() {
        return this.down_url;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    /**
     * exp, expStr, minExp, maxExp and level are independent strings; nothing here keeps exp
     * between minExp and maxExp or derives expStr from exp.
     */
    public String getExp() {
        return this.exp;
    }

    public String getExpStr() {
        return this.expStr;
    }

    public String getFocus_id() {
        return this.focus_id;
    }

    public String getFocus_num() {
        return this.focus_num;
    }

    /**
     * Returns the id field only. user_id, room_id, focus_id, club_id and area_id are separate
     * fields, so setting one of them never changes getId().
     */
    public String getId() {
        return this.id;
    }

    /**
     * The is_ fields are flags held as String, not boolean, so they are compared with equals. An
     * unset flag is null, and calling equals on it throws NullPointerException, while putting the
     * constant first, as in constant.equals(getIs_hidden()), does not.
     */
    public String getIs_adminer() {
        return this.is_adminer;
    }

    public String getIs_hidden() {
        return this.is_hidden;
    }

    public String getIs_public() {
        return this.is_public;
    }

    public String getIs_sub() {
        return this.is_sub;
    }

    public String getJump_url() {
        return this.jump_url;
    }

    public String getKeep_live_time() {
        return this.keep_live_time;
    }

    /**
     * lat and lng are stored apart as text. Either can be null while the other is set, so a
     * position needs both checked and then parsed, for example with Double.parseDouble.
     */
    public String getLat() {
        return this.lat;
    }

    public String getLevel() {
        return this.level;
    }

    /**
     * live_room_class and live_room_class_name are stored separately; nothing here derives the
     * name from the class value.
     */
    public String getLive_room_class() {
        return this.live_room_class;
    }

    public String getLive_room_class_name() {
        return this.live_room_class_name;
    }

    public String getLive_room_theme() {
        return this.live_room_theme;
    }

    /**
     * live_room_url, live_url, jump_url and down_url are four distinct fields, and LiveHomeData
     * keeps its own live_url, which this one does not mirror.
     */
    public String getLive_room_url() {
        return this.live_room_url;
    }

    public String getLive_status() {
        return this.live_status;
    }

    public String getLive_url() {
        return this.live_url;
    }

    public String getLng() {
        return this.lng;
    }

    public String getMaxExp() {
        return this.maxExp;
    }

    public String getMinExp() {
        return this.minExp;
    }

    public String getMy_sort() {
        return this.my_sort;
    }

    public String getName() {
        return this.name;
    }

    /**
     * on_line_num and on_line_past_num are separate counts held as text, and neither is updated
     * from the other.
     */
    public String getOn_line_num() {
        return this.on_line_num;
    }

    public String getOn_line_past_num() {
        return this.on_line_past_num;
    }

    public String getRoom_id() {
        return this.room_id;
    }

    public String getServer_type() {
        return this.server_type;
    }

    public String getSex() {
        return this.sex;
    }

    public String getSigner() {
        return this.signer;
    }

    /**
     * start_time, end_time, create_time, duration and keep_live_time are stored without any link
     * between them, so setting start_time and end_time does not update duration.
     */
    public String getStart_time() {
        return this.start_time;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTag_count() {
        return this.tag_count;
    }

    public String getUser_area_id() {
        return this.user_area_id;
    }

    public String getUser_area_name() {
        return this.user_area_name;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getUser_nickname() {
        return this.user_nickname;
    }

    public String getUser_pic() {
        return this.user_pic;
    }

    public String getUser_vip() {
        return this.user_vip;
    }

    /**
     * zbExp and zb_exp are two different fields, read by getZbExp and getZb_exp. A value written
     * through one setter is not seen by the other getter.
     */
    public String getZbExp() {
        return this.zbExp;
    }

    public String getZbExpStr() {
        return this.zbExpStr;
    }

    public String getZbLevel() {
        return this.zbLevel;
    }

    public String getZbMaxExp() {
        return this.zbMaxExp;
    }

    public String getZbMinExp() {
        return this.zbMinExp;
    }

    public String getZb_exp() {
        return this.zb_exp;
    }

    /**
     * The setters store the argument as given, with no trimming, checks or null guard, so the last
     * call wins and passing null clears a value.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBy_focus_num(String by_focus_num) {
        this.by_focus_num = by_focus_num;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setExpStr(String expStr) {
        this.expStr = expStr;
    }

    public void setFocus_id(String focus_id) {
        this.focus_id = focus_id;
    }

    public void setFocus_num(String focus_num) {
        this.focus_num = focus_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_adminer(String is_adminer) {
        this.is_adminer = is_adminer;
    }

    public void setIs_hidden(String is_hidden) {
        this.is_hidden = is_hidden;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public void setIs_sub(String is_sub) {
        this.is_sub = is_sub;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setKeep_live_time(String keep_live_time) {
        this.keep_live_time = keep_live_time;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLive_room_class(String live_room_class) {
        this.live_room_class = live_room_class;
    }

    public void setLive_room_class_name(String live_room_class_name) {
        this.live_room_class_name = live_room_class_name;
    }

    public void setLive_room_theme(String live_room_theme) {
        this.live_room_theme = live_room_theme;
    }

    public void setLive_room_url(String live_room_url) {
        this.live_room_url = live_room_url;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMaxExp(String maxExp) {
        this.maxExp = maxExp;
    }

    public void setMinExp(String minExp) {
        this.minExp = minExp;
    }

    public void setMy_sort(String my_sort) {
        this.my_sort = my_sort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOn_line_num(String on_line_num) {
        this.on_line_num = on_line_num;
    }

    public void setOn_line_past_num(String on_line_past_num) {
        this.on_line_past_num = on_line_past_num;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag_count(String tag_count) {
        this.tag_count = tag_count;
    }

    public void setUser_area_id(String user_area_id) {
        this.user_area_id = user_area_id;
    }

    public void setUser_area_name(String user_area_name) {
        this.user_area_name = user_area_name;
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

    public void setUser_vip(String user_vip) {
        this.user_vip = user_vip;
    }

    public void setZbExp(String zbExp) {
        this.zbExp = zbExp;
    }

    public void setZbExpStr(String zbExpStr) {
        this.zbExpStr = zbExpStr;
    }

    public void setZbLevel(String zbLevel) {
        this.zbLevel = zbLevel;
    }

    public void setZbMaxExp(String zbMaxExp) {
        this.zbMaxExp = zbMaxExp;
    }

    public void setZbMinExp(String zbMinExp) {
        this.zbMinExp = zbMinExp;
    }

    /**
     * setZb_exp writes zb_exp only; setZbExp is the setter for zbExp.
     */
    public void setZb_exp(String zb_exp) {
        this.zb_exp = zb_exp;
    }

    /**
     * The fields are declared after the methods, which Java accepts regardless of position, and
     * default deserialization matches stored fields by name, not by this order.
     */
    private String age;
    private String area_id;
    private String avatar;
    private String by_focus_num;
    private String city;
    private String city_name;
    private String club_id;
    private String cover_path;
    private String create_time;
    private String distance;
    private String down_url;
    private String duration;
    private String end_time;
    private String exp;
    private String expStr;
    private String focus_id;
    private String focus_num;
    /**
     * id is a String here, unlike the int id in UserProfile, so ids from the two classes can only
     * be compared after a conversion.
     */
    private String id;
    private String is_adminer;
    private String is_hidden;
    private String is_public;
    private String is_sub;
    private String jump_url;
    private String keep_live_time;
    private String lat;
    private String level;
    private String live_room_class;
    private String live_room_class_name;
    private String live_room_theme;
    private String live_room_url;
    private String live_status;
    private String live_url;
    private String lng;
    private String maxExp;
    private String minExp;
    private String my_sort;
    private String name;
    private String on_line_num;
    private String on_line_past_num;
    private String room_id;
    private String server_type;
    private String sex;
    private String signer;
    private String start_time;
    private String status;
    private String tag_count;
    private String user_area_id;
    private String user_area_name;
    private String user_id;
    private String user_nickname;
    private String user_pic;
    private String user_vip;
    private String zbExp;
    private String zbExpStr;
    private String zbLevel;
    private String zbMaxExp;
    private String zbMinExp;
    private String zb_exp;

    /**
     * Leaves all 58 fields null.
     */
    public LiveUserInfo() {
    }
}
