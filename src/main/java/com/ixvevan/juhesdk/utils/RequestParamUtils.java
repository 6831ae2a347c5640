package com.ixvevan.juhesdk.utils;

import android.content.Context;
import android.util.Base64;

import com.calroza.adsdk.utils.MD5Utils;
import com.calroza.juhe_sdk.Constant;
import com.ixvevan.adsdk.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 聚合请求的参数, 以及用服务端发给本应用的密钥加密后的请求内容
 */
public class RequestParamUtils {

    /** get-key 取到的密钥 */
    public static String curPassword;

    public static Map<String, Object> getParams(Context context, String adSource, String adTitle, String algoType,
                                                String adType, String adUnionType, String mt,
                                                Constant.REQUEST_TYPE type, HttpRequest request) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("ad_source", adSource);
        params.put("ad_title", adTitle);
        params.put("algo_type", algoType);
        params.put("ad_type", adType);
        params.put("ad_union_type", adUnionType);
        params.put("mt", mt);
        params.put("rt", type.ordinal());
        params.put("dn", request.getDn());
        params.put("db", request.getDb());
        params.put("os", request.getOs());
        params.put("ov", request.getOv());
        params.put("sw", request.getSw());
        params.put("sh", request.getSh());
        params.put("sn", request.getSn());
        params.put("cid", request.getCid());
        params.put("cr", request.getCr());
        params.put("lat", request.getLat());
        params.put("lng", request.getLng());
        params.put("isw", request.getIsw());
        params.put("lip", request.getLip());
        params.put("sim", request.getSim());
        params.put("aid", request.getAid());
        params.put("mac", request.getMac());
        params.put("ap", request.getAp());
        params.put("ist", request.getIst());
        params.put("pn", request.getPn());
        params.put("mn", request.getMn());
        params.put("sv", request.getSv());
        params.put("appv", request.getAppv());
        params.put("appc", request.getAppc());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            entry.setValue(entry.getValue() == null ? "" : StringUtils.utf8Encode(String.valueOf(entry.getValue())));
        }
        return params;
    }

    /**
     * AES 加密(密钥为 curPassword 的 MD5), Base64 后按 URL 参数编码
     */
    public static String getEncrpytedStr(Context context, String text) {
        try {
            byte[] key = new byte[16];
            String md5 = MD5Utils.GetMD5Code(String.valueOf(curPassword));
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(md5.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return StringUtils.utf8Encode(Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
