package com.ixrivel.kuyuad.entity;

import java.io.Serializable;
import java.util.List;

public class KuyuEventTrack implements Serializable{
	private int event_type; //1 显示，2 点击
	private List<String> notify_url; //通知地址
	
	public int getEvent_type() {
		return event_type;
	}
	public List<String> getNotify_url() {
		return notify_url;
	}
}
