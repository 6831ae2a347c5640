package com.jalvaza.store.model;

public class UserMessageResource {
	public int resourceId;
	public int diy_recourse;
	public int type;
	public String resource_preview;
	public int user_id;
	public String user_name;
	public String user_icon;
	public String time;
	public String message;
}
