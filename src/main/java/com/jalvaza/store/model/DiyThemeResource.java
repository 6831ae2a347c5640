package com.jalvaza.store.model;

public class DiyThemeResource extends Resource {
	public int id;
	public int usid;
	/** 0 unpublished, 1 published, 2 being packed */
	public int status;
	public int examine;
	public int diy_recourse;
	public String ico_url;
	public String preview_0;
	public String downNum;
	public String create_at;
}
