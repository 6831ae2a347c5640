package com.jalvaza.store.model;

import java.util.List;

public class SpecialTopicResourceList {
	public List<SpecialTopicResource> list;
	public int total;
}
