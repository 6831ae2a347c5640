/*
 * Holds one post parsed from JSON by Gson, which maps each JSON key to a field through
 * @SerializedName, and moves it between Android components as a Parcelable. A post carries author
 * details, media, praises, comments, votes, topics, share data and nested objects such as a
 * forwarded post and a MomentModule. Writing goes through writeToParcel and reading goes back
 * through the protected Parcel constructor, called by CREATOR; both must handle the same fields in
 * the same order. Identity is the post id alone, which is what equals and hashCode compare.
 * Nesting works both ways: a Moment can hold a module, and the module holds a list of further
 * Moments.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the four setters, every field is filled only by Gson or by the Parcel constructor.
 * Two instances count as the same post when their momentId strings match, whatever their other
 * fields hold.
 */
public class Moment implements Parcelable {
    /**
     * Kept as a string and is the only input to equals and hashCode. Changing it after the object
     * is placed in a HashSet or HashMap would leave the entry under its old hash.
     */
    @SerializedName("id")
    private String momentId;
    @SerializedName("user_id")
    private int userId;

    @SerializedName("create_time")
    private String createTime;
    @SerializedName("address")
    private String address;

    /**
     * Both coordinates travel through the parcel as doubles, so no precision is lost on the way.
     */
    @SerializedName("lng")
    private double lng;

    @SerializedName("lat")
    private double lat;

    @SerializedName("type")
    private int type;
    @SerializedName("sub_type")
    private int subType;

    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;

    /**
     * Starts empty when the no-arg constructor runs. A null list written to a parcel comes back
     * null, not empty, so callers cannot count on it being non-null.
     */
    @SerializedName("media_path")
    private List<String> mediaPaths = new ArrayList<>();
    @SerializedName("cover_pic")
    private String coverPic;

    @SerializedName("view_type")
    private int viewType;

    @SerializedName("usersExt")
    private UserInfo2 usersExt;
    @SerializedName("momentAddon")
    private MomentAddon momentAddon;
    @SerializedName("voteInfo")
    private VoteInfo voteInfo;
    /**
     * Like mediaPaths and the other list fields that start as new ArrayList, this begins empty but
     * can still become null after Gson parsing or a parcel round trip.
     */
    @SerializedName("praiseList")
    private List<Praise> praiseList = new ArrayList<>();
    @SerializedName("commentList")
    private List<CommentItem> commentList = new ArrayList<>();

    @SerializedName("user_nickname")
    private String userNickname;
    @SerializedName("user_pic")
    private String userPic;
    @SerializedName("month")
    private int month;
    @SerializedName("day")
    private int day;
    @SerializedName("praiseDone")
    private int praiseDone;
    @SerializedName("sex")
    private int sex;
    @SerializedName("age")
    private int age;

    @SerializedName("identity_check")
    private int identityCheck;
    @SerializedName("video_check")
    private int videoCheck;
    @SerializedName("phone_check")
    private int phoneCheck;
    @SerializedName("noticeList")
    private List<CommentItem> noticeList = new ArrayList<>();

    @SerializedName("listVoteInfo")
    private VoteInfo2 listVoteInfo;


    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("url")
    private String url;
    /**
     * Has no initializer, so it stays null unless the JSON or the parcel supplies a list.
     */
    @SerializedName("linkInfo")
    private List<LinkItem> linkInfo;

    @SerializedName("vote_media_type")
    private int voteMediaType;
    @SerializedName("vote_share_pic")
    private String voteSharePic;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("commentContent")
    private String commentContent;
    @SerializedName("cover_pic_pr")
    private float coverPicPr;

    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_info")
    private String shareInfo;
    @SerializedName("share_pic")
    private String sharePic;
    @SerializedName("share_content")
    private String shareContent;
    @SerializedName("share_uri")
    private String shareUri;
    @SerializedName("media_serial")
    private List<NewsImage> mediaSerials = new ArrayList<>();
    @SerializedName("is_choice")
    private int isChoice;/*是否精选*/


    /*话题*/
    @SerializedName("topic_title")
    private String topicTitle;
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("topic_relation")
    private List<Topic> topicRelation;

    /*长文*/
    @SerializedName("longTextInfo")
    private MomentBody longTextInfo;
    /*转发文章*/
    @SerializedName("forward_moment")
    private Moment forwardMoment;
    /*动态是否已收藏*/
    @SerializedName("is_collect")
    private int isCollect;

    /**
     * Any of these nested objects may be null; writeParcelable stores the null and readParcelable
     * returns it.
     */
    @SerializedName("forward_meet")
    private ForwardMeet forwardMeet;//转发见面--专属

    @SerializedName("forward_topic")
    private ForwardTopic forwardTopic;//转发话题--专属

    @SerializedName("meetInfo")
    private MeetInfo meetInfo;//见面

    /**
     * One of the few mutable fields: setPlaying changes it after parsing, and it survives a parcel
     * round trip as a single byte.
     */
    @SerializedName("isplaying")
    private boolean isPlaying;
    /**
     * Set through setWidthPercent as well as from JSON, and written as a float next to isPlaying.
     */
    @SerializedName("widthpercent")
    private float widthPercent;

    @SerializedName("zhima_check")
    private int zhimaCheck;

    @SerializedName("zhima_score")
    private int zhimaScore;

    /**
     * Defaults to false when the no-arg constructor runs, and can be flipped with setToRefresh.
     */
    @SerializedName("isToRefresh")
    private boolean toRefresh = false;

    /*相关推荐*/
    @SerializedName("recommend_list")
    private List<FooterItem> recommendList = new ArrayList<>();

    /**
     * This nested module carries its own list of Moments, so a parcel of one Moment can contain
     * many others.
     */
    @SerializedName("module")
    private MomentModule module;

    @SerializedName("ad")
    private AdSlot2 ad;

    /**
     * Returns the list object itself, not a copy, so anything a caller adds or removes shows up in
     * this Moment and in its next parcel write.
     */
    public List<FooterItem> getRecommendList() {
        return recommendList;
    }

    public void setToRefresh(boolean toRefresh) {
        this.toRefresh = toRefresh;
    }

    public MomentModule getModule() {
        return module;
    }

    public boolean isToRefresh() {
        return toRefresh;
    }

    public int getZhimaCheck() {
        return zhimaCheck;
    }

    //p.s.动态宽度
    public float getWidthPercent() {
        return widthPercent;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /*专属转发*/
    public ForwardTopic getForwardTopic() {
        return forwardTopic;
    }

    public ForwardMeet getForwardMeet() {
        return forwardMeet;
    }

    public Moment getForwardMoment() {
        return forwardMoment;
    }

    /*长文内容*/
    public MomentBody getLongTextInfo() {
        return longTextInfo;
    }

    public List<Topic> getTopicRelation() {
        return topicRelation;
    }

    public List<NewsImage> getMediaSerials() {
        return mediaSerials;
    }

    public String getUrl() {
        return url;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<CommentItem> getNoticeList() {
        return noticeList;
    }

    public int getVideoCheck() {
        return videoCheck;
    }

    /*电话认证*/
    public int getPhoneCheck() {
        return phoneCheck;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getMomentId() {
        return momentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getContent() {
        return content;
    }

    /*标题为空时使用内容*/
    public String getDisplayTitle() {
        // TextUtils.isEmpty treats both null and "" as empty. For example, title "" with content
        // "hello" gives "hello", and title "Trip" gives "Trip". If both are empty, the result is
        // content, which may be null.
        if (TextUtils.isEmpty(title)) {
            return content;
        }
        return title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getViewType() {
        return viewType;
    }

    public MomentAddon getMomentAddon() {
        return momentAddon;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public List<Praise> getPraiseList() {
        return praiseList;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserPic() {
        return userPic;
    }

    public int getPraiseDone() {
        return praiseDone;
    }

    public VoteInfo2 getListVoteInfo() {
        return listVoteInfo;
    }

    public List<LinkItem> getLinkInfo() {
        return linkInfo;
    }

    public int getVoteMediaType() {
        return voteMediaType;
    }

    /**
     * Gson can use this constructor, and with it the field initializers run, so the initialized
     * lists start empty and toRefresh starts false.
     */
    public Moment() {
    }

    public void setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * Reads must follow writeToParcel exactly, type by type. One misplaced or missing read shifts
     * every later value, so a new field has to go in at the same spot in both methods.
     */
    protected Moment(Parcel in) {
        momentId = in.readString();
        userId = in.readInt();
        createTime = in.readString();
        address = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        type = in.readInt();
        subType = in.readInt();
        content = in.readString();
        title = in.readString();
        // createStringArrayList returns null when writeStringList was given null, which keeps the
        // null-versus-empty state of mediaPaths.
        mediaPaths = in.createStringArrayList();
        coverPic = in.readString();
        viewType = in.readInt();
        // The class loader of the expected type is passed so the nested object's CREATOR can be
        // found when it is unparcelled.
        usersExt = in.readParcelable(UserInfo2.class.getClassLoader());
        momentAddon = in.readParcelable(MomentAddon.class.getClassLoader());
        voteInfo = in.readParcelable(VoteInfo.class.getClassLoader());
        // Uses the element type's CREATOR to rebuild each element, in the same order that
        // writeTypedList wrote them.
        praiseList = in.createTypedArrayList(Praise.CREATOR);
        commentList = in.createTypedArrayList(CommentItem.CREATOR);

        userNickname = in.readString();
        userPic = in.readString();
        month = in.readInt();
        day = in.readInt();
        praiseDone = in.readInt();
        sex = in.readInt();
        age = in.readInt();

        identityCheck = in.readInt();
        videoCheck = in.readInt();
        phoneCheck = in.readInt();
        noticeList = in.createTypedArrayList(CommentItem.CREATOR);
        listVoteInfo = in.readParcelable(VoteInfo2.class.getClassLoader());


        shareUrl = in.readString();
        url = in.readString();
        linkInfo = in.createTypedArrayList(LinkItem.CREATOR);

        voteMediaType = in.readInt();
        voteSharePic = in.readString();
        groupName = in.readString();
        commentContent = in.readString();
        coverPicPr = in.readFloat();

        shareTitle = in.readString();
        shareInfo = in.readString();
        sharePic = in.readString();
        shareContent = in.readString();
        shareUri = in.readString();
        mediaSerials = in.createTypedArrayList(NewsImage.CREATOR);
        isChoice = in.readInt();

        topicTitle = in.readString();
        topicId = in.readInt();
        topicRelation = in.createTypedArrayList(Topic.CREATOR);
        /*长文*/
        longTextInfo = in.readParcelable(MomentBody.class.getClassLoader());
        // Reading the forwarded post calls back into this constructor, so a chain of forwards is
        // rebuilt to its full depth.
        forwardMoment = in.readParcelable(Moment.class.getClassLoader());
        isCollect = in.readInt();
        /*专属转发*/
        forwardMeet = in.readParcelable(ForwardMeet.class.getClassLoader());
        forwardTopic = in.readParcelable(ForwardTopic.class.getClassLoader());
        /*见面动态*/
        meetInfo = in.readParcelable(MeetInfo.class.getClassLoader());

        // A parcel has no boolean read here, so the flag comes back from one byte: any non-zero
        // value means true.
        isPlaying = in.readByte() != 0;
        widthPercent = in.readFloat();
        zhimaCheck = in.readInt();
        zhimaScore = in.readInt();
        toRefresh = in.readByte() != 0;

        module = in.readParcelable(MomentModule.class.getClassLoader());
        ad = in.readParcelable(AdSlot2.class.getClassLoader());
    }


    /**
     * Writes every field in the order the Parcel constructor reads them back. Nested Parcelables
     * get the same flags, and null objects or lists are written as null markers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(momentId);
        dest.writeInt(userId);
        dest.writeString(createTime);
        dest.writeString(address);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeString(content);
        dest.writeString(title);
        // Writes a null list as a marker, so the reader gets null back rather than an empty list.
        dest.writeStringList(mediaPaths);
        dest.writeString(coverPic);
        dest.writeInt(viewType);
        // The nested object writes its own class name and fields here, so it must be Parcelable,
        // and its reading side must stay in step with this one.
        dest.writeParcelable(usersExt, flags);
        dest.writeParcelable(momentAddon, flags);
        dest.writeParcelable(voteInfo, flags);
        dest.writeTypedList(praiseList);
        dest.writeTypedList(commentList);

        dest.writeString(userNickname);
        dest.writeString(userPic);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(praiseDone);
        dest.writeInt(sex);
        dest.writeInt(age);

        dest.writeInt(identityCheck);
        dest.writeInt(videoCheck);
        dest.writeInt(phoneCheck);
        dest.writeTypedList(noticeList);
        dest.writeParcelable(listVoteInfo, flags);

        dest.writeString(shareUrl);
        dest.writeString(url);
        dest.writeTypedList(linkInfo);

        dest.writeInt(voteMediaType);
        dest.writeString(voteSharePic);
        dest.writeString(groupName);
        dest.writeString(commentContent);
        dest.writeFloat(coverPicPr);

        dest.writeString(shareTitle);
        dest.writeString(shareInfo);
        dest.writeString(sharePic);
        dest.writeString(shareContent);
        dest.writeString(shareUri);
        dest.writeTypedList(mediaSerials);
        dest.writeInt(isChoice);

        dest.writeString(topicTitle);
        dest.writeInt(topicId);
        dest.writeTypedList(topicRelation);
        /*长文*/
        dest.writeParcelable(longTextInfo, flags);
        // Calls writeToParcel again on the forwarded Moment. The write is as deep as the forward
        // chain, and a Moment that forwarded itself would never stop recursing.
        dest.writeParcelable(forwardMoment, flags);
        dest.writeInt(isCollect);
        /*专属转发*/
        dest.writeParcelable(forwardMeet, flags);
        dest.writeParcelable(forwardTopic, flags);
        /*见面动态*/
        dest.writeParcelable(meetInfo, flags);

        // Stored as 1 or 0 in one byte, which matches the non-zero test on the reading side.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeFloat(widthPercent);
        dest.writeInt(zhimaCheck);
        dest.writeInt(zhimaScore);
        dest.writeByte((byte) (toRefresh ? 1 : 0));

        dest.writeParcelable(module, flags);
        dest.writeParcelable(ad, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it unparcels a Moment. newArray only allocates
     * an array of the given size filled with nulls.
     */
    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel in) {
            return new Moment(in);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes the id alone, to match equals. A null id gives 0; "42" gives "42".hashCode(),
        // whatever the other fields hold.
        int result = momentId != null ? momentId.hashCode() : 0;/*动态id*/

        return result;
    }

    /*仅比较动态id*/
    @Override
    public boolean equals(Object o) {
        // Same reference means equal, with no field checks.
        if (this == o) return true;
        // The exact class is compared, so a subclass instance is never equal to a plain Moment,
        // even if the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        Moment moment = (Moment) o;

        // TextUtils.equals counts two null ids as equal, so two Moments that both lack an id
        // compare equal and both hash to 0.
        if (!TextUtils.equals(momentId, moment.momentId)) return false;/*动态id*/

        return true;
    }


    /**
     * Groups a tagged block for display: a type, a view type, tag data, a jump string, and lists
     * of Moments and topics. Gson fills it when it parses the enclosing Moment's "module" key.
     */
    public static class MomentModule implements Parcelable {
        @SerializedName("type")
        private int type;

        @SerializedName("view_type")
        private int viewType;

        @SerializedName("tag_class")
        private String tagClass;

        @SerializedName("tag_class_name")
        private String tagClassName;

        @SerializedName("tab_type")
        private int tabType;

        @SerializedName("name")
        private String name;

        @SerializedName("sub_class")
        private String subClass;

        @SerializedName("jump")
        private String jump;

        /**
         * Each Moment in this list can hold its own module in turn, so parcelling follows the
         * nesting all the way down.
         */
        @SerializedName("moment_list")
        private List<Moment> momentList;

        @SerializedName("topic_list")
        private List<TopicInfo> topicList;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getViewType() {
            return viewType;
        }

        public String getTagClass() {
            return tagClass;
        }

        /*tag_class 转为数字，为空时返回 0*/
        public int getTagClassId() {
            // A null or "" tag gives 0 without parsing.
            if (TextUtils.isEmpty(tagClass)) {
                return 0;
            }
            // Integer.valueOf parses a decimal string, and the result is unboxed to int. "12"
            // gives 12 and "-3" gives -3. Any non-numeric text, including spaces such as " 5",
            // throws NumberFormatException, and so does a value outside the int range.
            return Integer.valueOf(tagClass);
        }

        public String getTagClassName() {
            return tagClassName;
        }

        public int getTabType() {
            return tabType;
        }

        public String getJump() {
            return jump;
        }

        public List<Moment> getMomentList() {
            return momentList;
        }

        public List<TopicInfo> getTopicList() {
            return topicList;
        }

        /**
         * Reads name first, even though it is declared after type and viewType, because
         * writeToParcel writes name first. The order of reads, not the order of declarations, must
         * match the writer.
         */
        protected MomentModule(Parcel in) {
            name = in.readString();
            type = in.readInt();
            viewType = in.readInt();
            tagClass = in.readString();
            tagClassName = in.readString();
            tabType = in.readInt();
            subClass = in.readString();
            jump = in.readString();
            // Rebuilding each Moment goes through Moment's Parcel constructor, which may unparcel
            // further modules inside it.
            momentList = in.createTypedArrayList(Moment.CREATOR);
            topicList = in.createTypedArrayList(TopicInfo.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeInt(viewType);
            dest.writeString(tagClass);
            dest.writeString(tagClassName);
            dest.writeInt(tabType);
            dest.writeString(subClass);
            dest.writeString(jump);
            dest.writeTypedList(momentList);
            dest.writeTypedList(topicList);
        }

        public static final Creator<MomentModule> CREATOR = new Creator<MomentModule>() {
            @Override
            public MomentModule createFromParcel(Parcel in) {
                return new MomentModule(in);
            }

            @Override
            public MomentModule[] newArray(int size) {
                return new MomentModule[size];
            }
        };

        /*话题信息*/
        public static class TopicInfo implements Parcelable {
            /**
             * All fields are strings, counts and flags included, so they are parcelled with
             * writeString alone. Any number parsing is left to the caller.
             */
            @SerializedName("id")
            private String id;

            @SerializedName("user_id")
            private String userId;

            /*话题标签分类**/
            @SerializedName("topic_class")
            private String topicClass;

            /*话题标题*/
            @SerializedName("topic_title")
            private String topicTitle;

            /*话题简介*/
            @SerializedName("topic_content")
            private String topicContent;

            /*话题路径*/
            @SerializedName("topic_media")
            private String topicMedia;

            /*话题类型**/
            @SerializedName("topic_type")
            private String topicType;

            /*话题权限**/
            @SerializedName("topic_privilege")
            private String topicPrivilege;

            /*见面话题权限**/
            @SerializedName("meet_privilege")
            private String meetPrivilege;

            /*地区id**/
            @SerializedName("area_id")
            private String areaId;

            @SerializedName("is_operation")
            private String isOperation;

            @SerializedName("is_recommend")
            private String isRecommend;

            @SerializedName("status")
            private String status;

            @SerializedName("topic_check")
            private String topicCheck;

            @SerializedName("topic_pic_check")
            private String topicPicCheck;

            @SerializedName("is_repeat")
            private String isRepeat;

            @SerializedName("sub_count")
            private String subCount;

            @SerializedName("topic_count")
            private String topicCount;

            @SerializedName("view_count")
            private String viewCount;

            @SerializedName("share_count")
            private String shareCount;

            @SerializedName("module_id")
            private String moduleId;

            /*参与用户路径*/
            @SerializedName("sub_users")
            private List<TopicSubUser> subUsers;

            /**
             * Together with getTopicMedia, this is one of only two getters here; the other fields
             * are still carried through the parcel.
             */
            public String getTopicTitle() {
                return topicTitle;
            }

            public String getTopicMedia() {
                return topicMedia;
            }

            /**
             * Reads the 21 strings in declaration order and then the subUsers list, exactly
             * matching writeToParcel.
             */
            protected TopicInfo(Parcel in) {
                id = in.readString();
                userId = in.readString();
                topicClass = in.readString();
                topicTitle = in.readString();
                topicContent = in.readString();
                topicMedia = in.readString();
                topicType = in.readString();
                topicPrivilege = in.readString();
                meetPrivilege = in.readString();
                areaId = in.readString();
                isOperation = in.readString();
                isRecommend = in.readString();
                status = in.readString();
                topicCheck = in.readString();
                topicPicCheck = in.readString();
                isRepeat = in.readString();
                subCount = in.readString();
                topicCount = in.readString();
                viewCount = in.readString();
                shareCount = in.readString();
                moduleId = in.readString();
                // Returns null if the writer had a null list, and otherwise rebuilds each user
                // through TopicSubUser.CREATOR.
                subUsers = in.createTypedArrayList(TopicSubUser.CREATOR);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Adding a field means adding one write here and one read at the same position in the
             * Parcel constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(userId);
                dest.writeString(topicClass);
                dest.writeString(topicTitle);
                dest.writeString(topicContent);
                dest.writeString(topicMedia);
                dest.writeString(topicType);
                dest.writeString(topicPrivilege);
                dest.writeString(meetPrivilege);
                dest.writeString(areaId);
                dest.writeString(isOperation);
                dest.writeString(isRecommend);
                dest.writeString(status);
                dest.writeString(topicCheck);
                dest.writeString(topicPicCheck);
                dest.writeString(isRepeat);
                dest.writeString(subCount);
                dest.writeString(topicCount);
                dest.writeString(viewCount);
                dest.writeString(shareCount);
                dest.writeString(moduleId);
                dest.writeTypedList(subUsers);
            }

            public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
                @Override
                public TopicInfo createFromParcel(Parcel in) {
                    return new TopicInfo(in);
                }

                @Override
                public TopicInfo[] newArray(int size) {
                    return new TopicInfo[size];
                }
            };

            /*话题参与用户*/
            public static class TopicSubUser implements Parcelable {
                /**
                 * Two strings parcelled in the order userId then path. The Parcel constructor
                 * reads them back in that same order.
                 */
                @SerializedName("user_id")
                private String userId;

                @SerializedName("path")
                private String path;

                protected TopicSubUser(Parcel in) {
                    userId = in.readString();
                    path = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(userId);
                    dest.writeString(path);
                }

                public static final Creator<TopicSubUser> CREATOR = new Creator<TopicSubUser>() {
                    @Override
                    public TopicSubUser createFromParcel(Parcel in) {
                        return new TopicSubUser(in);
                    }

                    @Override
                    public TopicSubUser[] newArray(int size) {
                        return new TopicSubUser[size];
                    }
                };
            }
        }
    }
}
