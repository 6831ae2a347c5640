/*
 * Carries an access token string and its expiry as a long, plus the inherited status code and
 * message; the getters and setters store and return values unchanged.
 */
package com.raltedex.lib.ad.model;

import java.io.Serializable;

public class AccessTokenModel extends BaseActModel implements Serializable
{

    private String access_token;

    private long   expires_time;

    public String getAccess_token()
    {
        return access_token;
    }

    public long getExpires_time()
    {
        return expires_time;
    }

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }

    public void setExpires_time(long expires_time)
    {
        this.expires_time = expires_time;
    }

}
