package com.ixrivel.kuyuad.entity;

import java.io.Serializable;

public class KuYuInteraction implements Serializable{
	private String url; //跳转地址
	
	public String getUrl() {
		return url;
	}
}
