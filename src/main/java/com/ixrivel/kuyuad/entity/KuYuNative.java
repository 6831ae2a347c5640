package com.ixrivel.kuyuad.entity;

import java.io.Serializable;
import java.util.List;

public class KuYuNative implements Serializable{
	private String packagename; //应用包名
	private List<KuyuLogo> hiimg; //大图
	
	public String getPackagename() {
		return packagename;
	}
	public List<KuyuLogo> getHiimg() {
		return hiimg;
	}
}
