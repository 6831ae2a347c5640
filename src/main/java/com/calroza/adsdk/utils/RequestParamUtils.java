/*
 * Builds the ordered parameter map for ad requests and ad event reports. Show, click and download
 * reports first add fields taken from the ad, and every call then adds the device and app fields
 * from the request model. A token is computed over the map built so far, and two more fields are
 * appended after it.
 */
package com.calroza.adsdk.utils;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParamUtils {

    public static Map<String, Object> getParams(ADRequestModel requestModel, ADModel adModel, Constant.REQUEST_TYPE requestType, int adNum) {
        // A LinkedHashMap keeps insertion order, so any iteration over it, including the token
        // computation, sees the fields in the order they are put below.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // Show and click reports carry only the ad's id and ic. For any request type other than
        // the three report types, adModel is never read, so a null ad is accepted there.
        if ((Constant.REQUEST_TYPE.SHOW_REPORT_AD == requestType) || (Constant.REQUEST_TYPE.CLICK_REPORT_AD == requestType)) {
            params.put("id", adModel.getId());
            params.put("ic", adModel.getIc());
        } else if (Constant.REQUEST_TYPE.DOWNLOAD_REPORT_AD == requestType) {
            params.put("id", adModel.getId());
            params.put("ic", adModel.getIc());
            // The ad's own pn goes under "dpn" because the "pn" key is filled from the request
            // model further down.
            params.put("dpn", adModel.getPn());
            params.put("type", adModel.getType());
        }

        params.put("as", requestModel.getAs());
        params.put("at", requestModel.getAt());
        params.put("dn", requestModel.getDn());
        params.put("db", requestModel.getDb());
        params.put("os", requestModel.getOs());
        params.put("ov", requestModel.getOv());
        params.put("sw", requestModel.getSw());
        params.put("sh", requestModel.getSh());
        params.put("sn", requestModel.getSn());
        params.put("cid", requestModel.getCid());
        params.put("cr", requestModel.getCr());
        params.put("lat", requestModel.getLat());
        params.put("lng", requestModel.getLng());
        params.put("isw", requestModel.getIsw());
        params.put("lip", requestModel.getIip());
        params.put("sim", requestModel.getSim());
        params.put("aid", requestModel.getAid());
        params.put("mac", requestModel.getMac());
        params.put("ap", requestModel.getAp());
        params.put("ist", requestModel.getIst());
        params.put("pid", requestModel.getPid());
        params.put("pn", requestModel.getPn());
        params.put("mn", requestModel.getMn());
        params.put("sv", requestModel.getSv());
        // The token covers only the entries put before this line, so rc and cnt are not part of
        // it. Moving any put across this line changes the token.
        params.put("token", MD5Utils.toMD5Str(params));
        params.put("rc", requestModel.getRc());
        // cnt is the caller's adNum, unchanged.
        params.put("cnt", adNum);

        return params;
    }
}
