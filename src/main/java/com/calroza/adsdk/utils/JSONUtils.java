package com.calroza.adsdk.utils;

import com.calroza.adsdk.model.ADResponseModel;
import com.calroza.adsdk.model.DownLink;
import com.calroza.adsdk.model.GdtModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 解析服务器返回的数据: 每个键由模型中同名的 set 方法接收 (键 "al" 由 setAl 接收)
 */
public class JSONUtils {

    public static ADResponseModel getModelByJson(String json) {
        try {
            return getModel(new JSONObject(json), ADResponseModel.class);
        } catch (Exception e) {
            LogUtils.e("response is not an ad: " + json);
            return null;
        }
    }

    public static DownLink getDownLink(String json) {
        return new Gson().fromJson(json, DownLink.class);
    }

    public static GdtModel getGdtModel(String json) {
        return new Gson().fromJson(json, GdtModel.class);
    }

    /** 在 base 之上的随机编号 */
    public static double getRandom(int base) {
        return base + new Random().nextDouble();
    }

    public static <T> T getModel(JSONObject json, Class<T> type) throws Exception {
        T model = type.newInstance();
        for (Method setter : type.getMethods()) {
            String name = setter.getName();
            if (!name.startsWith("set") || name.length() < 4 || setter.getParameterTypes().length != 1) {
                continue;
            }
            String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            if (json.isNull(key)) {
                continue;
            }
            Class<?> param = setter.getParameterTypes()[0];
            if (param == int.class) {
                setter.invoke(model, json.getInt(key));
            } else if (param == long.class) {
                setter.invoke(model, json.getLong(key));
            } else if (param == double.class) {
                setter.invoke(model, json.getDouble(key));
            } else if (param == boolean.class) {
                setter.invoke(model, json.getBoolean(key));
            } else if (param == String.class) {
                setter.invoke(model, json.getString(key));
            } else if (param == List.class) {
                Class<?> item = (Class<?>) ((ParameterizedType) setter.getGenericParameterTypes()[0]).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(key);
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(item == String.class ? array.getString(i) : getModel(array.getJSONObject(i), item));
                }
                setter.invoke(model, list);
            }
        }
        return model;
    }
}
