/*
 * Carries one parsed ad response: a status code and message, a version string and the list of
 * AdModel2 entries it returned.
 */
package com.ixvevan.juhesdk.model;

import java.util.List;

public class AdResponse2 {
    /**
     * Defaults to "0" when no version has been set.
     */
    private String version = "0";
	private int code;
	private String message;
	private List<AdModel2> adList;

    public String getVersion() {
        return version;
    }

    public void setCode(int code) {
		this.code = code;
	}
	public void setVersion(String version) {this.version = version;}
	public void setAdList(List<AdModel2> adList) {
		this.adList = adList;
	}
	
	public int getCode() {
		return code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public List<AdModel2> getAdList() {
		return adList;
	}
}
