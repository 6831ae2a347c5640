package com.jalvaza.store.model;

public class Comment {
	public int id;
	public int diy_usid;
	public String userName;
	public String usersex;
	public String icon_url;
	public String message;
	public String createTime;
	/** 1 when the comment replies to another user */
	public int comment_type;
	public String reply_user_id;
	public String reply_user_name;
	public String reply_user_sex;

	public String getUserName() {
		return userName;
	}

	public String getMessage() {
		return message;
	}

	public String getCreateTime() {
		return createTime;
	}
}
