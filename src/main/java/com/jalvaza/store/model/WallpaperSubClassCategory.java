package com.jalvaza.store.model;

import java.io.Serializable;

public class WallpaperSubClassCategory implements Serializable {
	public int id;
	public String class_name;
	public String info;
	public String ico;
	public String ico_url;
}
