package com.ixrivel.kuyuad.entity;

import java.io.Serializable;

public class KuyuLogo implements Serializable{
	private String url;
	private float width;
	private float height;
	
	public String getUrl() {
		return url;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
}
