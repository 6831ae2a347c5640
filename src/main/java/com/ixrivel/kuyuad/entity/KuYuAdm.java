package com.ixrivel.kuyuad.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KuYuAdm implements Serializable{
	private String source; //图片地址
	@SerializedName("native")
	private KuYuNative kuYuNative; //图文广告
	
	public String getSource() {
		return source;
	}
	public KuYuNative getKuYuNative() {
		return kuYuNative;
	}
}
