package com.jalvaza.store.model;

import java.util.List;

public class CommentList {
	public List<Comment> list;
	public int total;
	public int is_collect;

	public List<Comment> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
