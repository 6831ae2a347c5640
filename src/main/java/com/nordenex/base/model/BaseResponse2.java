/*
 * Maps the response envelope for Gson: "result" becomes code and "msg" becomes message; a missing
 * "result" leaves code at 0.
 */
package com.nordenex.base.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {

	@SerializedName("result")
	private int code;

	@SerializedName("msg")
	private String message;

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

}
