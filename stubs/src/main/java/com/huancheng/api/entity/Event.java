// Stand-in for the huancheng ad SDK's event (not served; an ad service): a key (what a tap does: 0 web page, 1 APK
// download, 3 nothing; in a tracking, the event reported) and its URL.
package com.huancheng.api.entity;

import java.io.Serializable;

public class Event implements Serializable {

	private int key;
	private String value;

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
