package com.jalvaza.store.model;

import java.io.Serializable;

public class XingzuoResource implements Serializable {
	public String ico_url;
	public String jumpUrl;
}
