/*
 * Holds one activity record as a serializable bean: private fields with plain getters and setters,
 * plus a few getters that turn a numeric code into display text or an icon. getLimitSex,
 * getPayType, getPickWay and getMeetTypeIconRes each index a fixed array with an Integer field and
 * fall back to entry 0 when the field is null or out of range; getMeetTypeName also picks from
 * MEET_TYPE_NAMES by meet_type with an index-0 fallback. MEET_TYPE_NAMES and ICONS are parallel
 * arrays, both read with meet_type. The int constants name status codes, and several of them share
 * a value, so a code can only be read with the right constant set. The nested Picture type is the
 * element type of the pic list.
 */
package com.nordenex.quwensdk.meet;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.Topic;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so a whole record, including its lists and nested Picture entries, can
 * go through Java serialization. Only the derived getters hold logic; every other member just
 * stores or returns one value.
 */
public class Meet implements Serializable {
    /**
     * Plain 0 and 1 flag values. No code in this class compares any field against them.
     */
    public static final int UNCHECKED = 0,CHECKED = 1;
    /**
     * The constants from here to TYPE_SELF_OHTER_CLOSE form two sets over the same numbers:
     * UNSELF_* and SELF_*. For example, 4 is both TYPE_UNSELF_OHTER_CLOSED and TYPE_SELF_ME_CLOSE,
     * and 127 is both TYPE_UNSELF_ME_CLOSED and TYPE_SELF_OHTER_CLOSE. A caller must know which
     * set applies before it names a value, and nothing in this class chooses between them.
     */
    public static final int TYPE_NO_INVITE = -1;//未申请
    /**
     * The replies 0 to 3 here line up with 64 to 67 in the ME group below, offset by 64. For
     * example, agree is 1 here and 65 there, and consider is 3 here and 67 there.
     */
    public static final int TYPE_UNSELF_OHTER_NO_AUDITING = 0;//未审核
    public static final int TYPE_UNSELF_OHTER_AGREE = 1;//同意
    public static final int TYPE_UNSELF_OHTER_REFUSEG = 2;//拒绝
    public static final int TYPE_UNSELF_OHTER_CONSIDER = 3;//考虑
    public static final int TYPE_UNSELF_OHTER_CLOSED = 4;//关闭自己查看别人
    public static final int TYPE_UNSELF_OHTER_CLOSE = 63;//敬请期待自己查看别人
    public static final int TYPE_UNSELF_ME_INVITED = 64; //已申请
    public static final int TYPE_UNSELF_ME_AGREE = 65; //同意自己查看自己
    public static final int TYPE_UNSELF_ME_REFUSEG = 66; //拒绝自己查看自己
    public static final int TYPE_UNSELF_ME_CONSIDER = 67; //考虑自己查看自己
    public static final int TYPE_UNSELF_ME_CLOSED = 127; //关闭自己查看自己
    public static final int TYPE_UNSELF_ME_CLOSE = 68; //敬请期待自己查看自己
    /**
     * The SELF set reuses the UNSELF numbers, but at 4, 63, 68 and 127 it attaches different
     * meanings. Compare by constant name inside one set; do not mix the two sets.
     */
    public static final int TYPE_SELF_ME_NO_AUDITING = 0; //自己查看自己未审核
    public static final int TYPE_SELF_ME_AGREE = 1; //自己查看自己  同意
    public static final int TYPE_SELF_ME_REFUSEG = 2; //自己查看自己  拒绝
    public static final int TYPE_SELF_ME_CONSIDER = 3; //自己查看自己  考虑
    public static final int TYPE_SELF_ME_CLOSE = 4; //自己查看自己  关闭
    public static final int TYPE_SELF_ME_CLOSED = 63; //自己查看自己关闭 敬请期待
    public static final int TYPE_SELF_OHTER_INVITED = 64; //自己查看别人  已申请
    public static final int TYPE_SELF_OHTER_AGREE = 65; //自己查看别人  同意
    public static final int TYPE_SELF_OHTER_REFUSEG = 66; //自己查看别人  拒绝
    public static final int TYPE_SELF_OHTER_CONSIDER = 67; //自己查看别人    考虑
    public static final int TYPE_SELF_OHTER_CLOSED = 68; //自己查看别人   关闭
    public static final int TYPE_SELF_OHTER_CLOSE = 127; //自己查看别人   敬请期待
    /**
     * The values 0, 1, 2, 3 and 63 are the same codes listed in the comment on the
     * meet_stop_status field. Read the constant names against those numbers.
     */
    public static final int TYPE_MEET_STOP_STATUS_EDNED = 3;//已经结束
    public static final int TYPE_MEET_STOP_STATUS_NORMAL = 0;//正常；
    public static final int TYPE_MEET_STOP_STATUS_FINISH = 2;//已满员；
    public static final int TYPE_MEET_STOP_STATUS_FULL = 1;//即将开始；
    public static final int TYPE_MEET_STOP_STATUS_EDN = 63;//敬请期待
    /**
     * Indexed by meet_type. It has 16 entries in the same order as the 16 icons in ICONS. Entry 0
     * is the catch-all label that getMeetTypeName returns as its fallback.
     */
    private static final String[] MEET_TYPE_NAMES = new String[]{"全部", "吃饭", "看电影", "唱K", "酒吧", "运动", "旅游", "棋牌",
            "文艺活动", "行业", "演唱会", "赛事", "展会", "聚会", "其他", "口语角"};
    /**
     * Indexed by meet_pay_type in getPayType. With three entries, only codes 0, 1 and 2 select
     * their own label, and any other code shows entry 0.
     */
    public static final String[] PAY_WAY = new String[]{"AA制", "我买单", "你请客"};
    /**
     * Indexed by meet_sex in getLimitSex. Entry 0, the no-limit label, is also what a null or
     * out-of-range code shows.
     */
    public static final String[] SEX_LIMIT = new String[]{"男女不限", "限男士", "限女士"};
    /**
     * Indexed by meet_pick in getPickWay. Only 0 and 1 are valid, and anything else shows entry 0.
     */
    private static final String[] PICK_WAY_NAMES = new String[]{"各自出行","需接送"};


    /**
     * Android mipmap resource ids in the same order as MEET_TYPE_NAMES. A new activity type needs
     * an icon added here at the same index as its name, or the name and icon for that meet_type
     * will not match.
     */
    public static final int[] ICONS = new int[]{
            R.mipmap.img_all2_nor, R.mipmap.img_eat2_nor, R.mipmap.img_movie2_nor, R.mipmap.img_sing2_nor, R.mipmap.img_bar2_nor,
            R.mipmap.img_sport2_nor, R.mipmap.img_trip2_nor, R.mipmap.img_game2_nor, R.mipmap.img_art2_nor, R.mipmap.img_elite2_nor,
            R.mipmap.img_concert2_nor, R.mipmap.img_match2_nor, R.mipmap.img_exhibition2_nor,R.mipmap.img_party2_nor,R.mipmap.img_other2_nor,
            R.mipmap.img_talk2_nor
    };

    /**
     * Boxed Long, so it is null until it is set through a constructor, setId or deserialization.
     */
    private Long id;

    private String sm_id;
    private String name;
    private String user_nickname;
    private String user_id;
    private String meet_user_id;//申请活动的用户ID
    private String user_pic;
    private String age;
    private Long start_date;
    private Long end_date;
    private String meet_invited_num;
    private Integer sex;
    private Integer pho_check;
    private Integer identity_check;
    private Integer video_check;
    /**
     * Code used as the index into both MEET_TYPE_NAMES and ICONS. It is stored separately from
     * meet_type_name, which holds text as received and is never derived from this code.
     */
    private Integer meet_type;
    /**
     * Index into PICK_WAY_NAMES, read by getPickWay.
     */
    private Integer meet_pick;
    private Integer have_invited;
    private String meet_name;
    private String meet_time;
    private String meet_memo;
    private String meet_distance;
    private String meet_start_time;
    private String meet_address;
    private String ext1;
    private String ext2;
    private String voice;
    private Long duration;
    /**
     * Index into SEX_LIMIT, read by getLimitSex. It is separate from the sex field, which
     * getLimitSex does not read.
     */
    private Integer meet_sex;
    /**
     * Index into PAY_WAY, read by getPayType. The string fields meet_pay_name and meet_pay_type2
     * are kept apart from it and are not derived from it.
     */
    private Integer meet_pay_type;
    /**
     * Boxed Double, so it can be null, while lon below is a primitive that reads 0.0 when it was
     * never set.
     */
    private Double lat;
    /**
     * Gson reads and writes this field under the JSON key long, because long is a Java keyword and
     * cannot be a field name.
     */
    @com.google.gson.annotations.SerializedName("long")
    private double lon;
    private Integer obj;
    private Integer invited_status;
    private Integer have_collect;//是否收藏过活动
    private Integer meet_man_num;
    private Integer child_type;
    private String condition;
    private String share_url;
    private Integer meet_pho_check;
    private Integer meet_identity_check;
    private Integer meet_video_check;
    /**
     * Elements are the inner Picture type declared at the end of this class.
     */
    private List<Picture> pic;
    /**
     * Held as List<Object>, so the element type is not fixed by this class and callers must cast
     * whatever they take out.
     */
    private List<Object> invited;
    private List<String> selectedPicture;
    private int phone_check;
    private String meet_end_time;
    private String meet_stop_time;
    /**
     * Starts as an empty string, not null. Gson can build the object through the no-argument
     * constructor, so this initial value survives when the JSON has no such key.
     */
    private String holiday_icon = "";
    private List<UserInfo2> friend_invited;
    private String moment_id;
    private String meet_pay_name;
    private String meet_pay_type2;
    //detail
    private List<Topic> topic_relation;
    private int meet_is_hot;
    private String group_name;
    private String meet_type_name;
    /**
     * Primitive int, so a record that never received this value reads 0, the same as
     * TYPE_MEET_STOP_STATUS_NORMAL.
     */
    private int meet_stop_status;//1：即将开始；2：已满员3：活动状态已结束63敬请期待
    private Integer meet_zhima_check;
    //meet detail
    private int is_friend;
    private int friend_request_status;//请求状态:0未审核1同意2拒绝3无回复或过期、被删除
    private String f_user_id;
    private String v_user_id;
    private String i_user_id;
    private String topicIds;
    private String is_refund;//是否支付担保
    private int city_status;//0不是可招募城市 1是可招募城市
    private int interest_status;//interest_status 0不是可招募兴趣 1是可招募兴趣
    /**
     * Initialised to an empty string like holiday_icon, so getVip_font_color does not return null
     * unless a null is set explicitly.
     */
    private String vip_font_color = "";
    /**
     * The primitive int fields such as this one default to 0 when absent, while the Integer fields
     * default to null. Callers must null-check only the boxed ones.
     */
    private int vip;
    private int zhima_check;
    private String user_distance;
    private int zhima_score;
    private int sharable;//是否分享：0  不分享， 1 分享
    private String share_info;//分享描述
    private String icon_url;//分享图标
    private String share_content;//分享信息
    private String share_title;//分享标题
    private String share_pic;
    private int book_status;//预约结果：0:无申请 ；1：同意；-1：拒绝
    private String share_uri;//分享链接
    private String link_uri;//分享跳转url


    /**
     * Leaves every field at its default: null for objects and boxed numbers, 0 for primitives, and
     * empty strings for holiday_icon and vip_font_color.
     */
    public Meet() {
    }

    /**
     * Sets only the id, leaving every other field at its default.
     */
    public Meet(Long id) {
        this.id = id;
    }


    /**
     * Copies its 41 arguments one-to-one into the fields of the same name. Every field declared
     * after meet_video_check, such as meet_stop_status, friend_invited and the share fields, keeps
     * its default. lon is not a parameter, so it stays 0.0 even though lat is set.
     */
    public Meet(Long id, String sm_id, String name, String user_nickname, String user_id, String meet_user_id, String user_pic, String age, Long start_date, Long end_date, String meet_invited_num, Integer sex, Integer pho_check, Integer identity_check, Integer video_check, Integer meet_type, Integer meet_pick, Integer have_invited, String meet_name, String meet_time, String meet_memo, String meet_distance, String meet_start_time, String meet_address, String ext1, String ext2, String voice, Long duration, Integer meet_sex, Integer meet_pay_type, Double lat, Integer obj, Integer invited_status, Integer have_collect, Integer meet_man_num, Integer child_type, String condition, String share_url, Integer meet_pho_check, Integer meet_identity_check, Integer meet_video_check) {
        this.id = id;
        this.sm_id = sm_id;
        this.name = name;
        this.user_nickname = user_nickname;
        this.user_id = user_id;
        this.meet_user_id = meet_user_id;
        this.user_pic = user_pic;
        this.age = age;
        this.start_date = start_date;
        this.end_date = end_date;
        this.meet_invited_num = meet_invited_num;
        this.sex = sex;
        this.pho_check = pho_check;
        this.identity_check = identity_check;
        this.video_check = video_check;
        this.meet_type = meet_type;
        this.meet_pick = meet_pick;
        this.have_invited = have_invited;
        this.meet_name = meet_name;
        this.meet_time = meet_time;
        this.meet_memo = meet_memo;
        this.meet_distance = meet_distance;
        this.meet_start_time = meet_start_time;
        this.meet_address = meet_address;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.voice = voice;
        this.duration = duration;
        this.meet_sex = meet_sex;
        this.meet_pay_type = meet_pay_type;
        this.lat = lat;
        this.obj = obj;
        this.invited_status = invited_status;
        this.have_collect = have_collect;
        this.meet_man_num = meet_man_num;
        this.child_type = child_type;
        this.condition = condition;
        this.share_url = share_url;
        this.meet_pho_check = meet_pho_check;
        this.meet_identity_check = meet_identity_check;
        this.meet_video_check = meet_video_check;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns 0 when no value was ever set, because the field is a primitive int.
     */
    public int getBook_status() {
        return book_status;
    }

    public Integer getChild_type() {
        return child_type;
    }

    public int getCity_status() {
        return city_status;
    }

    public String getCondition() {
        return condition;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getEnd_date() {
        return end_date;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }


    public String getF_user_id() {
        return f_user_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this record.
     */
    public List<UserInfo2> getFriend_invited() {
        return friend_invited;
    }

    public int getFriend_request_status() {
        return friend_request_status;
    }

    public String getGroup_name() {
        return group_name;
    }

    public Integer getHave_collect() {
        return have_collect;
    }

    public Integer getHave_invited() {
        return have_invited;
    }

    public String getHoliday_icon() {
        return holiday_icon;
    }

    public String getI_user_id() {
        return i_user_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public Long getId() {
        return id;
    }

    public Integer getIdentity_check() {
        return identity_check;
    }

    public int getInterest_status() {
        return interest_status;
    }

    public List<Object> getInvited() {
        return invited;
    }

    public Integer getInvited_status() {
        return invited_status;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public String getIs_refund() {
        return is_refund;
    }

    /**
     * Can return null, and unboxing it straight into a double throws NullPointerException. getLon,
     * in contrast, always returns a number.
     */
    public Double getLat() {
        return lat;
    }

    /**
     * The null test runs first because comparing a null Integer with >= would unbox it and throw.
     * For example, meet_sex 2 gives SEX_LIMIT[2], while 3, -1 or null give SEX_LIMIT[0].
     */
    public String getLimitSex() {
        if(meet_sex == null || meet_sex >= SEX_LIMIT.length || meet_sex < 0)
            return SEX_LIMIT[0];
        return SEX_LIMIT[meet_sex];
    }

    public String getLink_uri() {
        return link_uri;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Returns a resource id rather than text, with the same null and range checks as getLimitSex.
     * For example, meet_type 20 is at or above 16, so it returns ICONS[0].
     */
    public int getMeetTypeIconRes() {
        if(meet_type == null || meet_type >= ICONS.length || meet_type < 0)
            return ICONS[0];
        return ICONS[meet_type];
    }

    /**
     * Returns MEET_TYPE_NAMES[0] when meet_type is null or at least 16. For example, meet_type 1
     * returns MEET_TYPE_NAMES[1].
     */
    public String getMeetTypeName() {
        if(meet_type == null || meet_type >= MEET_TYPE_NAMES.length)
            return MEET_TYPE_NAMES[0];
        return MEET_TYPE_NAMES[meet_type];
    }

    public String getMeet_address() {
        return meet_address;
    }

    public String getMeet_distance() {
        return meet_distance;
    }

    public String getMeet_end_time() {
        return meet_end_time;
    }

    public Integer getMeet_identity_check() {
        return meet_identity_check;
    }

    public String getMeet_invited_num() {
        return meet_invited_num;
    }

    public int getMeet_is_hot() {
        return meet_is_hot;
    }

    public Integer getMeet_man_num() {
        return meet_man_num;
    }

    public String getMeet_memo() {
        return meet_memo;
    }

    public String getMeet_name() {
        return meet_name;
    }

    /**
     * Returns the stored text unchanged. Unlike getPayType, it does not look anything up in
     * PAY_WAY.
     */
    public String getMeet_pay_name() {
        return meet_pay_name;
    }

    public Integer getMeet_pay_type() {
        return meet_pay_type;
    }

    public String getMeet_pay_type2() {
        return meet_pay_type2;
    }

    public Integer getMeet_pho_check() {
        return meet_pho_check;
    }

    public Integer getMeet_pick() {
        return meet_pick;
    }

    public Integer getMeet_sex() {
        return meet_sex;
    }

    public String getMeet_start_time() {
        return meet_start_time;
    }

    /**
     * Compare the result with the TYPE_MEET_STOP_STATUS_* values, not the invite or reply
     * constants, since 3 and 63 also appear in those sets.
     */
    public int getMeet_stop_status() {
        return meet_stop_status;
    }

    public String getMeet_stop_time() {
        return meet_stop_time;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public Integer getMeet_type() {
        return meet_type;
    }

    /**
     * Returns the server-side text as stored, which can be null. getMeetTypeName instead always
     * returns an entry of MEET_TYPE_NAMES.
     */
    public String getMeet_type_name() {
        return meet_type_name;
    }

    public String getMeet_user_id() {
        return meet_user_id;
    }

    public Integer getMeet_video_check() {
        return meet_video_check;
    }

    public Integer getMeet_zhima_check() {
        return meet_zhima_check;
    }

    public String getMoment_id() {
        return moment_id;
    }

    public String getName() {
        return name;
    }

    public Integer getObj() {
        return obj;
    }

    /**
     * The checks run in the same order as getLimitSex, so a null meet_pay_type never reaches the
     * array. For example, code 2 returns PAY_WAY[2], and code 7 falls back to PAY_WAY[0].
     */
    public String getPayType() {
        if(meet_pay_type == null || meet_pay_type >= PAY_WAY.length || meet_pay_type < 0)
            return PAY_WAY[0];
        return PAY_WAY[meet_pay_type];
    }

    public Integer getPho_check() {
        return pho_check;
    }

    public int getPhone_check() {
        return phone_check;
    }

    /**
     * Returns the internal list directly, or null if none was set. Elements are Picture instances
     * bound to this Meet.
     */
    public List<Picture> getPic() {
        return pic;
    }

    /**
     * Same bounds logic over a two-entry array: 1 returns PICK_WAY_NAMES[1], and null, negative
     * values or anything from 2 upward return PICK_WAY_NAMES[0].
     */
    public String getPickWay(){
        if(meet_pick == null || meet_pick >= PICK_WAY_NAMES.length || meet_pick < 0)
            return PICK_WAY_NAMES[0];
        return PICK_WAY_NAMES[meet_pick];
    }

    public List<String> getSelectedPicture() {
        return selectedPicture;
    }

    public Integer getSex() {
        return sex;
    }

    public int getSharable() {
        return sharable;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_info() {
        return share_info;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_uri() {
        return share_uri;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSm_id() {
        return sm_id;
    }

    public Long getStart_date() {
        return start_date;
    }

    public String getTopicIds() {
        return topicIds;
    }

    public List<Topic> getTopic_relation() {
        return topic_relation;
    }

    public String getUser_distance() {
        return user_distance;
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

    public String getV_user_id() {
        return v_user_id;
    }

    public Integer getVideo_check() {
        return video_check;
    }

    public int getVip() {
        return vip;
    }

    public String getVip_font_color() {
        return vip_font_color;
    }

    public String getVoice() {
        return voice;
    }

    public int getZhima_check() {
        return zhima_check;
    }

    public int getZhima_score() {
        return zhima_score;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBook_status(int book_status) {
        this.book_status = book_status;
    }

    public void setChild_type(Integer child_type) {
        this.child_type = child_type;
    }

    public void setCity_status(int city_status) {
        this.city_status = city_status;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setEnd_date(Long end_date) {
        this.end_date = end_date;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setF_user_id(String f_user_id) {
        this.f_user_id = f_user_id;
    }

    public void setFriend_invited(List<UserInfo2> friend_invited) {
        this.friend_invited = friend_invited;
    }

    public void setFriend_request_status(int friend_request_status) {
        this.friend_request_status = friend_request_status;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setHave_collect(Integer have_collect) {
        this.have_collect = have_collect;
    }

    public void setHave_invited(Integer have_invited) {
        this.have_invited = have_invited;
    }

    public void setHoliday_icon(String holiday_icon) {
        this.holiday_icon = holiday_icon;
    }

    public void setI_user_id(String i_user_id) {
        this.i_user_id = i_user_id;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * The other fields are untouched. The 41-argument constructor is the only call that sets many
     * fields at once.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIdentity_check(Integer identity_check) {
        this.identity_check = identity_check;
    }

    public void setInterest_status(int interest_status) {
        this.interest_status = interest_status;
    }

    public void setInvited(List<Object> invited) {
        this.invited = invited;
    }

    public void setInvited_status(Integer invited_status) {
        this.invited_status = invited_status;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public void setIs_refund(String is_refund) {
        this.is_refund = is_refund;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLink_uri(String link_uri) {
        this.link_uri = link_uri;
    }

    /**
     * Takes a primitive, so lon cannot be cleared back to null the way setLat(null) can clear lat.
     */
    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMeet_address(String meet_address) {
        this.meet_address = meet_address;
    }

    public void setMeet_distance(String meet_distance) {
        this.meet_distance = meet_distance;
    }

    public void setMeet_end_time(String meet_end_time) {
        this.meet_end_time = meet_end_time;
    }

    public void setMeet_identity_check(Integer meet_identity_check) {
        this.meet_identity_check = meet_identity_check;
    }

    public void setMeet_invited_num(String meet_invited_num) {
        this.meet_invited_num = meet_invited_num;
    }

    public void setMeet_is_hot(int meet_is_hot) {
        this.meet_is_hot = meet_is_hot;
    }

    public void setMeet_man_num(Integer meet_man_num) {
        this.meet_man_num = meet_man_num;
    }

    public void setMeet_memo(String meet_memo) {
        this.meet_memo = meet_memo;
    }

    public void setMeet_name(String meet_name) {
        this.meet_name = meet_name;
    }

    public void setMeet_pay_name(String meet_pay_name) {
        this.meet_pay_name = meet_pay_name;
    }

    /**
     * Changes what getPayType returns. It does not update meet_pay_name or meet_pay_type2.
     */
    public void setMeet_pay_type(Integer meet_pay_type) {
        this.meet_pay_type = meet_pay_type;
    }

    public void setMeet_pay_type2(String meet_pay_type2) {
        this.meet_pay_type2 = meet_pay_type2;
    }

    public void setMeet_pho_check(Integer meet_pho_check) {
        this.meet_pho_check = meet_pho_check;
    }

    /**
     * Changes the result of getPickWay. No range check is made here; an out-of-range value only
     * shows up later as the index-0 fallback.
     */
    public void setMeet_pick(Integer meet_pick) {
        this.meet_pick = meet_pick;
    }

    /**
     * Changes what getLimitSex returns. Storing a code outside 0 to 2 is allowed and later reads
     * as SEX_LIMIT[0].
     */
    public void setMeet_sex(Integer meet_sex) {
        this.meet_sex = meet_sex;
    }

    public void setMeet_start_time(String meet_start_time) {
        this.meet_start_time = meet_start_time;
    }

    public void setMeet_stop_status(int meet_stop_status) {
        this.meet_stop_status = meet_stop_status;
    }

    public void setMeet_stop_time(String meet_stop_time) {
        this.meet_stop_time = meet_stop_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }

    /**
     * Changes both getMeetTypeName and getMeetTypeIconRes at once. meet_type_name keeps whatever
     * text it already held.
     */
    public void setMeet_type(Integer meet_type) {
        this.meet_type = meet_type;
    }

    public void setMeet_type_name(String meet_type_name) {
        this.meet_type_name = meet_type_name;
    }

    public void setMeet_user_id(String meet_user_id) {
        this.meet_user_id = meet_user_id;
    }

    public void setMeet_video_check(Integer meet_video_check) {
        this.meet_video_check = meet_video_check;
    }

    public void setMeet_zhima_check(Integer meet_zhima_check) {
        this.meet_zhima_check = meet_zhima_check;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObj(Integer obj) {
        this.obj = obj;
    }

    public void setPho_check(Integer pho_check) {
        this.pho_check = pho_check;
    }

    public void setPhone_check(int phone_check) {
        this.phone_check = phone_check;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list are visible
     * through getPic.
     */
    public void setPic(List<Picture> pic) {
        this.pic = pic;
    }

    public void setSelectedPicture(List<String> selectedPicture) {
        this.selectedPicture = selectedPicture;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setSharable(int sharable) {
        this.sharable = sharable;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_info(String share_info) {
        this.share_info = share_info;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_uri(String share_uri) {
        this.share_uri = share_uri;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSm_id(String sm_id) {
        this.sm_id = sm_id;
    }

    public void setStart_date(Long start_date) {
        this.start_date = start_date;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    public void setTopic_relation(List<Topic> topic_relation) {
        this.topic_relation = topic_relation;
    }

    public void setUser_distance(String user_distance) {
        this.user_distance = user_distance;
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

    public void setV_user_id(String v_user_id) {
        this.v_user_id = v_user_id;
    }

    public void setVideo_check(Integer video_check) {
        this.video_check = video_check;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVip_font_color(String vip_font_color) {
        this.vip_font_color = vip_font_color;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setZhima_check(int zhima_check) {
        this.zhima_check = zhima_check;
    }

    public void setZhima_score(int zhima_score) {
        this.zhima_score = zhima_score;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to an enclosing Meet.
     * Java serialization of a Picture therefore writes that Meet as well, which is one reason Meet
     * itself must stay Serializable.
     */
    public class Picture implements Serializable{
        private String p;
        private double r;


        public String getP() {
            return p;
        }

        public double getR() {
            return r;
        }

        public void setP(String p) {
            this.p = p;
        }

        public void setR(double r) {
            this.r = r;
        }
    }
}
