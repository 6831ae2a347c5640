// Stand-in for the huancheng ad SDK's banner image (not served; an ad service).
package com.huancheng.api.entity;

import java.io.Serializable;

public class Banners implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}
}
