package com.jalvaza.store.model;

import java.io.Serializable;

/** A theme, live wallpaper or app of the store; the field names are the server's JSON keys. */
public class Resource implements Serializable {
	public int resourceId;
	public String resourceName;
	public String packageName;
	public String downloadUrl;
	public String pic;
	public String iconUrl;
	public String className;
	public String description;
	public int classOne;
	public int user_id;
	public String authorName;
	public String author_signature;
	public String author_icon;
	public int author_sex;
	public int themeCount;
	public int themedowns;
	public int popularity;
}
