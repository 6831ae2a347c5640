package com.jalvaza.store.model;

public class GifResource {
	public String gifPath;
	public int format;
}
