package com.jalvaza.store.model;

public class UpdateResource extends Resource {
	public String version;
	public String code;
}
