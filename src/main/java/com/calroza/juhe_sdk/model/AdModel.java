/*
 * Holds the fields of one ad entry as plain properties with getters and setters and no logic of
 * its own. The splash manager reads getAid to decide whether to report. Before each report,
 * NativeAdModel overwrites aid and aic with its own values. isClick and isShow start false, and
 * every other field keeps its Java default (0, 0.0 or null) until it is set.
 */
package com.calroza.juhe_sdk.model;

public class AdModel {
	private String aic;
	/**
	 * Compared against 1.0 in the splash manager and sent as String.valueOf(aid), so a value of
	 * 2.0 goes out as "2.0".
	 */
	private double aid;
	private int cnt;
	private int count;
	private int dt;
	private int h;
	private int height;
	private String key;
	private String keySuffix;
	/**
	 * NativeAdModel compares getNa() with its known network tags to choose how origin is cast; an
	 * unknown value only logs a line and sends no report.
	 */
	private String na;
	private String naSuffix;
	private String pid;
	private int pr;

	private String sid;
	private int t;
	private boolean isClick = false;
	private boolean isShow = false;
	private int w;
	private int width;


	public String getAic() {
		return aic;
	}

	public double getAid() {
		return aid;
	}

	public int getCnt() {
		return cnt;
	}

	public int getCount() {
		return count;
	}

	public int getDt() {
		return dt;
	}

	

	public int getH() {
		return h;
	}

	public int getHeight() {
		return height;
	}

	public String getKey() {
		return key;
	}

	public String getKeySuffix() {
		return keySuffix;
	}

	public String getNa() {
		return na;
	}

	public String getNaSuffix() {
		return naSuffix;
	}

	public String getPid() {
		return pid;
	}

	public int getPr() {
		return pr;
	}

	public String getSid() {
		return sid;
	}

	public int getT() {
		return t;
	}

	public int getW() {
		return w;
	}

	public int getWidth() {
		return width;
	}

	public boolean isClick() {
		return isClick;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setAic(String aic) {
		this.aic = aic;
	}

	public void setAid(double aid) {
		this.aid = aid;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setDt(int dt) {
		this.dt = dt;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setKeySuffix(String keySuffix) {
		this.keySuffix = keySuffix;
	}

	public void setNa(String na) {
		this.na = na;
	}

	public void setNaSuffix(String naSuffix) {
		this.naSuffix = naSuffix;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPr(int pr) {
		this.pr = pr;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setT(int t) {
		this.t = t;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setWidth(int width) {
		this.width = width;
	}


	
}
