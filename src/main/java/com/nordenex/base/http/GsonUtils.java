package com.nordenex.base.http;

import com.jalvaza.android.utils.Helper;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * GsonUtils用于分解json
 */
public class GsonUtils {

	private static Gson gsonCache, gson = null;

	/**
	 * One Gson instance is created lazily and shared by all helpers.
	 */
	public static Gson getGson() {
		if (Helper.isNull(gson))
			gson = new Gson();
		return gson;
	}

	/**
	 * Parses a JSON string into an instance of the given class
	 * 
	 * @param source
	 *            String
	 * @param clazz
	 * @param <T>
	 * @return object, or null if parsing fails
	 */
	public static <T> T fromJson(String source, Class<T> clazz) {
		try {
			return getGson().fromJson(source, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Failures return null like the Class overload, but without printing the stack trace.
	 */
	public static <T> T fromJson(String source, Type type) {
		try {
			return getGson().fromJson(source, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null JSONObject yields null.
	 */
	public static <T> T fromJson(JSONObject jsonObject, Class<T> clazz) {
		if (Helper.isNotNull(jsonObject)) {
			try {
				return fromJson(jsonObject.toString(), clazz);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static String toJson(Object obj) {
		return getGson().toJson(obj);
	}

	public static String toJson(Object obj, Type typeOfSrc) {
		return getGson().toJson(obj, typeOfSrc);
	}

}
