/*
 * Holds one ad record (id, name, token, comment, material address, jump type and target, and
 * display time) on top of the status code and message inherited from BaseActModel. Every field is
 * private and reached only through plain getters and setters, which store and return values with
 * no checks or conversion.
 */
package com.raltedex.lib.ad.model;

import java.io.Serializable;

public class ADModel extends BaseActModel implements Serializable
{

    private int    ad_id;
    private String ad_name;
    private String ad_token;
    private String comment;
    private String fodder_address;
    private int    jump_type;
    private String jump_url;
    /**
     * show_time is returned exactly as stored; unlike roll_time in NewADMpdel, no unit conversion
     * is applied on the way out.
     */
    private int    show_time;

    public int getAd_id()
    {
        return ad_id;
    }

    public String getAd_name()
    {
        return ad_name;
    }

    public String getAd_token()
    {
        return ad_token;
    }

    public String getComment()
    {
        return comment;
    }

    public String getFodder_address()
    {
        return fodder_address;
    }

    public int getJump_type()
    {
        return jump_type;
    }

    public String getJump_url()
    {
        return jump_url;
    }

    public int getShow_time()
    {
        return show_time;
    }

    public void setAd_id(int ad_id)
    {
        this.ad_id = ad_id;
    }

    public void setAd_name(String ad_name)
    {
        this.ad_name = ad_name;
    }

    public void setAd_token(String ad_token)
    {
        this.ad_token = ad_token;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setFodder_address(String fodder_address)
    {
        this.fodder_address = fodder_address;
    }

    public void setJump_type(int jump_type)
    {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url)
    {
        this.jump_url = jump_url;
    }

    public void setShow_time(int show_time)
    {
        this.show_time = show_time;
    }

}
