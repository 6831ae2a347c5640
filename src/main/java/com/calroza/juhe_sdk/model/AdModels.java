/*
 * Holds one response with a numeric code, a message and the list p of AdModel entries; p stays
 * null until set.
 */
package com.calroza.juhe_sdk.model;

import java.util.List;

public class AdModels {
	private int code;
	private String message;
	private List<AdModel> p;
	
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public List<AdModel> getP() {
		return p;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setP(List<AdModel> p) {
		this.p = p;
	}
	
	

}
