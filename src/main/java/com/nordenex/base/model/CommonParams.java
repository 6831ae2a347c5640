/*
 * Holds device and app values that Gson serializes under short keys (os, ch, imei, ver, api) for
 * the query string ApiClient appends to each URL.
 */
package com.nordenex.base.model;

import com.google.gson.annotations.SerializedName;

public class CommonParams {

	@SerializedName("os")
	private String os;

	@SerializedName("ch")
	private String channel;

	@SerializedName("imei")
	private String imei;

	@SerializedName("ver")
	private String version;

	@SerializedName("api")
	private String api;



	public CommonParams(String channel, String imei, String version, String api) {
		this.channel = channel;
		this.imei = imei;
		this.version = version;
		this.api = api;
	}

	/**
	 * Leaves every field null, and Gson omits null fields when serializing.
	 */
	public CommonParams() {
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
