/*
 * Holds one ad for a placement: its ids, links, media, app details and material list, plus local
 * flags for whether it was shown, clicked or downloaded, and its download progress. Getters and
 * setters with short names read and write each field. The class is Parcelable, so writeToParcel
 * and the Parcel constructor must visit the fields in the same order and with the same types, or
 * an ADModel will not survive being passed between Android components. CREATOR is what Parcel
 * reads, including ADResponseModel's ad list, use to rebuild an instance.
 */
package com.calroza.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 广告位信息
 */
public class ADModel implements Parcelable {

    /**
     * Ad data supplied through the setters; each value is carried unchanged through a parcel.
     */
    private String id;
    private String iconLink;
    private int interactType;
    private int actionType;
    private int templateType;
    private int adAction;
    private int totalNum;
    private int title;
    private int priority;
    private String skipUrl;
    private String deviceCode;
    private String placementId;
    private String iconUrl;
    private String picture;
    private String mediaVideo;
    private long materialTime;
    private String photo;
    private String extraMessage;
    private String message;
    private String appName;
    private String packageName;
    private String clickUrl;
    private String downloadUrl;
    private String deeplinkUrl;
    private int weight;
    private int state;
    private int status;
    /**
     * Entries of type MoModel, parcelled as a typed list through MoModel's own CREATOR.
     */
    private List<MoModel> materials;
    private int adType;
    private String advertiserLogo;
    private String actionText;
    private String unionName;
    private int size;
    private String gdtClickId;  // 广点通 click id
    /**
     * Local state flags; each one is parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean shown;
    private boolean actionOnlyWifi;
    private boolean clicked;

    /**
     * On a new object, type and progress start at 0 and downloaded starts at false. An unparcelled
     * copy instead takes whatever values were written.
     */
    private int type = 0;
    private boolean downloaded = false; // 记录是否下载过
    private int progress = 0;

    /**
     * Accessor names are short codes that do not follow the field names. For example, getA returns
     * adAction, getT returns templateType and getTi returns title. Go by the field each one
     * returns, not by its name.
     */
    public int getA() {
        return adAction;
    }

    public int getAdtype() {
        return adType;
    }

    public String getAlogo() {
        return advertiserLogo;
    }

    public String getAn() {
        return appName;
    }

    public int getAt() {
        return actionType;
    }

    public String getAtext() {
        return actionText;
    }

    public String getCu() {
        return clickUrl;
    }

    public String getDc() {
        return deviceCode;
    }

    public String getDownload_url() {
        return downloadUrl;
    }

    public String getDplurl() {
        return deeplinkUrl;
    }

    public String getEm() {
        return extraMessage;
    }

    public String getGdtclickid() {
        return gdtClickId;
    }

    public String getIc() {
        return iconLink;
    }

    public String getIcon() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public int getIt() {
        return interactType;
    }

    public String getMe() {
        return message;
    }

    public List<MoModel> getMo() {
        return materials;
    }

    public long getMt() {
        return materialTime;
    }

    public String getMv() {
        return mediaVideo;
    }

    public String getPh() {
        return photo;
    }

    public String getPi() {
        return placementId;
    }

    public String getPic() {
        return picture;
    }

    public String getPn() {
        return packageName;
    }

    public int getPr() {
        return priority;
    }

    public int getProgress() {
        return progress;
    }

    public int getS() {
        return size;
    }

    public String getSk() {
        return skipUrl;
    }

    public int getSt() {
        return status;
    }

    public int getSte() {
        return state;
    }

    public int getT() {
        return templateType;
    }

    public int getTi() {
        return title;
    }

    public int getTn() {
        return totalNum;
    }

    public int getType() {
        return type;
    }

    public String getUnion() {
        return unionName;
    }

    public int getWb() {
        return weight;
    }

    public boolean isActionOnlyWifi() {
        return this.actionOnlyWifi;
    }

    public boolean isClick() {
        return clicked;
    }

    public boolean isDown() {
        return downloaded;
    }

    public boolean isShow() {
        return shown;
    }

    public void setA(int adAction) {
        this.adAction = adAction;
    }

    public void setActionOnlyWifi(boolean actionOnlyWifi) {
        this.actionOnlyWifi = actionOnlyWifi;
    }

    public void setAdtype(int adType) {
        this.adType = adType;
    }

    public void setAlogo(String advertiserLogo) {
        this.advertiserLogo = advertiserLogo;
    }

    public void setAn(String appName) {
        this.appName = appName;
    }

    public void setAt(int actionType) {
        this.actionType = actionType;
    }

    public void setAtext(String actionText) {
        this.actionText = actionText;
    }

    public void setClick(boolean clicked) {
        this.clicked = clicked;
    }

    public void setCu(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDc(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDown(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDownload_url(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDplurl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void setEm(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setGdtclickid(String gdtClickId) {
        this.gdtClickId = gdtClickId;
    }

    public void setIc(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setIcon(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIt(int interactType) {
        this.interactType = interactType;
    }

    public void setMe(String message) {
        this.message = message;
    }

    public void setMo(List<MoModel> materials) {
        this.materials = materials;
    }

    public void setMt(long materialTime) {
        this.materialTime = materialTime;
    }

    public void setMv(String mediaVideo) {
        this.mediaVideo = mediaVideo;
    }

    public void setPh(String photo) {
        this.photo = photo;
    }

    public void setPi(String placementId) {
        this.placementId = placementId;
    }

    public void setPic(String picture) {
        this.picture = picture;
    }

    public void setPn(String packageName) {
        this.packageName = packageName;
    }

    public void setPr(int priority) {
        this.priority = priority;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setS(int size) {
        this.size = size;
    }

    public void setShow(boolean shown) {
        this.shown = shown;
    }

    public void setSk(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setSt(int status) {
        this.status = status;
    }

    public void setSte(int state) {
        this.state = state;
    }

    public void setT(int templateType) {
        this.templateType = templateType;
    }

    public void setTi(int title) {
        this.title = title;
    }

    public void setTn(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnion(String unionName) {
        this.unionName = unionName;
    }

    public void setWb(int weight) {
        this.weight = weight;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back. This order
     * differs from the declaration order: type comes after materials, and actionOnlyWifi comes
     * last. A new or moved field must be changed in both methods at once, or every later read
     * lands on the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.iconLink);
        dest.writeInt(this.interactType);
        dest.writeInt(this.actionType);
        dest.writeInt(this.templateType);
        dest.writeInt(this.adAction);
        dest.writeInt(this.totalNum);
        dest.writeInt(this.title);
        dest.writeInt(this.priority);
        dest.writeString(this.skipUrl);
        dest.writeString(this.deviceCode);
        dest.writeString(this.placementId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.picture);
        dest.writeString(this.mediaVideo);
        // materialTime is the only long in the layout; reading it back as an int would shift every
        // later value.
        dest.writeLong(this.materialTime);
        dest.writeString(this.photo);
        dest.writeString(this.extraMessage);
        dest.writeString(this.message);
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.clickUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.deeplinkUrl);
        dest.writeInt(this.weight);
        dest.writeInt(this.state);
        dest.writeInt(this.status);
        // A null list is written as a -1 length marker, so it comes back as null rather than as an
        // empty list.
        dest.writeTypedList(this.materials);
        dest.writeInt(this.type);
        dest.writeInt(this.adType);
        dest.writeString(this.advertiserLogo);
        dest.writeString(this.actionText);
        dest.writeString(this.unionName);
        dest.writeInt(this.size);
        dest.writeString(this.gdtClickId);
        // The booleans are split: three are written here, and actionOnlyWifi is written after
        // progress, matching the reads at the end of the constructor.
        dest.writeByte(this.shown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clicked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeByte(this.actionOnlyWifi ? (byte) 1 : (byte) 0);
    }

    /**
     * Empty constructor for building an ad through the setters. Fields keep Java defaults apart
     * from the three initialised ones.
     */
    public ADModel() {
    }

    /**
     * Rebuilds an ad by reading the values in exactly the order writeToParcel wrote them.
     */
    protected ADModel(Parcel in) {
        this.id = in.readString();
        this.iconLink = in.readString();
        this.interactType = in.readInt();
        this.actionType = in.readInt();
        this.templateType = in.readInt();
        this.adAction = in.readInt();
        this.totalNum = in.readInt();
        this.title = in.readInt();
        this.priority = in.readInt();
        this.skipUrl = in.readString();
        this.deviceCode = in.readString();
        this.placementId = in.readString();
        this.iconUrl = in.readString();
        this.picture = in.readString();
        this.mediaVideo = in.readString();
        this.materialTime = in.readLong();
        this.photo = in.readString();
        this.extraMessage = in.readString();
        this.message = in.readString();
        this.appName = in.readString();
        this.packageName = in.readString();
        this.clickUrl = in.readString();
        this.downloadUrl = in.readString();
        this.deeplinkUrl = in.readString();
        this.weight = in.readInt();
        this.state = in.readInt();
        this.status = in.readInt();
        // createTypedArrayList returns null when the written marker was -1, so materials may be
        // null after unparcelling.
        this.materials = in.createTypedArrayList(MoModel.CREATOR);
        this.type = in.readInt();
        this.adType = in.readInt();
        this.advertiserLogo = in.readString();
        this.actionText = in.readString();
        this.unionName = in.readString();
        this.size = in.readInt();
        this.gdtClickId = in.readString();
        // Any nonzero byte reads as true.
        this.shown = in.readByte() != 0;
        this.clicked = in.readByte() != 0;
        this.downloaded = in.readByte() != 0;
        this.progress = in.readInt();
        this.actionOnlyWifi = in.readByte() != 0;
    }

    /**
     * createFromParcel hands the parcel to the protected constructor; ADResponseModel also uses
     * this creator for each entry of its ad list.
     */
    public static final Parcelable.Creator<ADModel> CREATOR = new Parcelable.Creator<ADModel>() {
        @Override
        public ADModel createFromParcel(Parcel parcel) {
            return new ADModel(parcel);
        }

        // Allocates an array of i empty slots for the framework to fill.
        @Override
        public ADModel[] newArray(int i) {
            return new ADModel[i];
        }
    };
}
