/*
 * Request type that prefixes every path with one fixed HTTP host and carries an optional tag.
 */
package com.raltedex.lib.ad.request.params;

import org.xutils.http.e_2;

public class ApiRequest extends e_2 {

    private String tag;

    public ApiRequest(String urlWithoutHost) {
        setUri("http://adserver.example" + urlWithoutHost);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
