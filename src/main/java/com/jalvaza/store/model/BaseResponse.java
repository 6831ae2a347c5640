package com.jalvaza.store.model;

/** {"status":1,"message":...}; status 1 is success. */
public class BaseResponse {
	public int status;
	public String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
