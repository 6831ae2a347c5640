package com.ixrivel.kuyuad.entity;

import java.io.Serializable;
import java.util.List;

public class KuYuNativeList implements Serializable{
	private List<KuYuAd> ads; //广告列表
	
	public List<KuYuAd> getAds() {
		return ads;
	}
}
