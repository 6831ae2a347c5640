package com.jalvaza.store.model;

import java.util.List;

public class DiyResourceList {
	public List<DiyThemeResource> list;
	public int total;
}
