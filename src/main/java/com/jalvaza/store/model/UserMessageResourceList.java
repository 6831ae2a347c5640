package com.jalvaza.store.model;

import java.util.List;

public class UserMessageResourceList {
	public List<UserMessageResource> list;
	public int total;
}
