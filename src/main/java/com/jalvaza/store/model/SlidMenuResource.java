package com.jalvaza.store.model;

/** An item of the side menu: its icon's drawable id and its title. */
public class SlidMenuResource {
	public int bitmap;
	public String title;
}
