/*
 * Posts a user's custom category selection to the CUSTOM_CATEGORIES endpoint as a JSON body of
 * user_id and custom_category_ids, handing the reply to the caller's ApiCallback.
 */
package com.nordenex.quwensdk.utils;

import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.ApiClient;
import com.nordenex.quwensdk.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCategoryRequest {


    public static void requestCustomCategories(String uid, String categoryIds, ApiCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", uid);
            object.put("custom_category_ids", categoryIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJsonString(Constants.ApiPaths.CUSTOM_CATEGORIES, object.toString(), callback);
    }
}
