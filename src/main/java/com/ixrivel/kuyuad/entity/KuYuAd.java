package com.ixrivel.kuyuad.entity;

import java.io.Serializable;
import java.util.List;

public class KuYuAd implements Serializable{
	private List<KuYuCreatInfo> creative; //广告创意
	
	public List<KuYuCreatInfo> getCreative() {
		return creative;
	}
}
