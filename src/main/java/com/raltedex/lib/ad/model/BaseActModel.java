/*
 * Serializable base for response models that holds a numeric status code and a status message,
 * which subclasses such as ADModel and AccessTokenModel inherit unchanged.
 */
package com.raltedex.lib.ad.model;

import java.io.Serializable;

public class BaseActModel implements Serializable
{

    private int    status_code;
    private String status_msg;

    public int getStatus_code()
    {
        return status_code;
    }

    public String getStatus_msg()
    {
        return status_msg;
    }

    public void setStatus_code(int status_code)
    {
        this.status_code = status_code;
    }

    public void setStatus_msg(String status_msg)
    {
        this.status_msg = status_msg;
    }

}
