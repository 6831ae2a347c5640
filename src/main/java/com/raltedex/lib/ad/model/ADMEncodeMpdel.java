package com.raltedex.lib.ad.model;

import java.io.Serializable;

/**
 * 加密的广告应答：data 为 "密文,密钥"
 */
public class ADMEncodeMpdel extends BaseActModel implements Serializable
{

    private String data;

    public String getData()
    {
        return data;
    }

}
