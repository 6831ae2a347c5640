/*
 * Describes one ad configuration: an id string, a list of AdItem entries, the rotation time,
 * banner height ratios, a padding value, a server timestamp and a close-button flag. The banner
 * views fill it by parsing a decrypted response, then read the ad list, the heights and the
 * rotation time from it. Two getters convert on the way out: getRoll_time multiplies by 1000, and
 * the views use the result as a millisecond delay; getBanner_high parses the stored strings into
 * doubles. The nested AdItem holds one ad's text, image URLs, token, id, jump URL and display
 * state.
 */
package com.raltedex.lib.ad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewADMpdel implements Serializable
{

    private String        ad_ids;

    private List<AdItem>  ad_list;

    private Double        padding;
    private String        timestamp;                // 服务器返回的时间戳

    private int           roll_time;
    /**
     * Height ratios are kept as strings; the banner views multiply screen width by index 0 in
     * portrait and by index 1 in landscape.
     */
    private List<String>  banner_high;
    /**
     * The banner views compare this with equals("1") to decide whether to show the close button.
     */
    private String        is_show__close;

    public String getAd_ids()
    {
        return ad_ids;
    }

    public List<AdItem> getAd_list()
    {
        return ad_list;
    }

    /**
     * Builds a fresh list on every call by parsing each string with Double.parseDouble, so ["0.3",
     * "0.5"] gives [0.3, 0.5]; a string that is not a number throws NumberFormatException, and
     * changes to the returned list are not stored back.
     */
    public List<Double> getBanner_high()
    {
        List<Double> list = new ArrayList<Double>();
        for(int i=0;i< banner_high.size();i++){
            list.add(Double.parseDouble(banner_high.get(i)));
        }
        return list;
    }

    public String getIs_show__close()
    {
        return is_show__close;
    }

    public Double getPadding()
    {
        return padding;
    }

    /**
     * Returns the stored value times 1000, so a stored 5 reads back as 5000; the banner views use
     * this value as their carousel delay and stat timing in milliseconds.
     */
    public int getRoll_time()
    {
        return roll_time*1000;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setAd_ids(String ad_ids)
    {
        this.ad_ids = ad_ids;
    }

    public void setAd_list(List<AdItem> ad_list)
    {
        this.ad_list = ad_list;
    }

    public void setBanner_high(List<String> banner_high)
    {
        this.banner_high = banner_high;
    }

    public void setIs_show__close(String is_show__close)
    {
        this.is_show__close = is_show__close;
    }

    public void setPadding(Double padding)
    {
        this.padding = padding;
    }

    public void setRoll_time(int roll_time)
    {
        this.roll_time = roll_time;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * One ad entry: the views use contentImageUrl or buttonImageUrl as its image and adToken and
     * adId for display statistics, and mark it shown once it has been counted.
     */
    public static class AdItem
    {

        private String name;
        private String comment;
        private String extra;
        private String title;
        private int position;

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        private String subtitle;
        private String buttonImageUrl;
        private String contentImageUrl;

        private String extraInfo;
        private String adToken;
        private String jumpUrl;
        private String adId;
        private boolean shown;
        private int showTime;
        public void setShown(boolean shown) {
            this.shown = shown;
        }
        /**
         * Returns the stored position plus one, so a stored 0 reads back as 1; setPosition stores
         * its argument unchanged, so reading a value and setting it back raises it by one.
         */
        public int getPosition() {
            return position + 1;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getAdId()
        {
            return adId;
        }

        public void setComment(String comment)
        {
            this.comment = comment;
        }

        public String getComment()
        {
            return comment;
        }

        public void setExtra(String extra)
        {
            this.extra = extra;
        }

        public String getExtra()
        {
            return extra;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getButtonImageUrl()
        {
            return buttonImageUrl;
        }

        public void setSubtitle(String subtitle)
        {
            this.subtitle = subtitle;
        }

        public String getContentImageUrl()
        {
            return contentImageUrl;
        }

        public void setButtonImageUrl(String buttonImageUrl)
        {
            this.buttonImageUrl = buttonImageUrl;
        }

        public String getAdToken()
        {
            return adToken;
        }

        public void setContentImageUrl(String contentImageUrl)
        {
            this.contentImageUrl = contentImageUrl;
        }

        public String getJumpUrl()
        {
            return jumpUrl;
        }

        public void setExtraInfo(String extraInfo)
        {
            this.extraInfo = extraInfo;
        }

        public void setAdToken(String adToken)
        {
            this.adToken = adToken;
        }

        public void setJumpUrl(String jumpUrl)
        {
            this.jumpUrl = jumpUrl;
        }

    }

}
