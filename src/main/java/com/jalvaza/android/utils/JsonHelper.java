package com.jalvaza.android.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {

	public static <T> T fromJson(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
