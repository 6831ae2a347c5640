package com.jalvaza.store.model;

public class SpecialTopicResource extends Resource {
	public String name;
}
