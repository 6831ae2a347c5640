/*
 * Holds one ad creative from the ad response; MainActivity reads it after Gson has bound the
 * response, matching JSON keys to these field names. Fields are private and reached only through
 * plain getters and setters, and the class is Serializable.
 */
package com.ixrivel.kuyuad.entity;

import java.io.Serializable;
import java.util.List;

public class KuYuCreatInfo implements Serializable{
	private String adid;
	private String is_active; //是否活动，在活动期间
	/**
	 * MainActivity treats "2" and "11" as opening a web page and "3" as a download, and it
	 * attaches no click action for any other value.
	 */
	private String interaction_type; //交互场景
	/**
	 * Its url is what the click handler opens for interaction types "2" and "11".
	 */
	private KuYuInteraction interaction; //跳转目标信息
	/**
	 * MainActivity renders only the value "3", and it draws that from adm.
	 */
	private String adm_type;//广告类型
	private KuYuAdm adm; //为标准广告结构	
	//聚合标识，表示是否从聚合过来
	private String vendor_img;
	//聚合标识，表示从哪个vendor过来
	private String vendor_txt;
	//事件汇报
	private List<KuyuEventTrack> eventtrack;
	
	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public String getIs_active() {
		return is_active;
	}
	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}
	public String getInteraction_type() {
		return interaction_type;
	}
	public void setInteraction_type(String interaction_type) {
		this.interaction_type = interaction_type;
	}
	public KuYuInteraction getInteraction() {
		return interaction;
	}
	public void setInteraction(KuYuInteraction interaction) {
		this.interaction = interaction;
	}
	public String getAdm_type() {
		return adm_type;
	}
	public void setAdm_type(String adm_type) {
		this.adm_type = adm_type;
	}
	public KuYuAdm getAdm() {
		return adm;
	}
	public void setAdm(KuYuAdm adm) {
		this.adm = adm;
	}
	public String getVendor_img() {
		return vendor_img;
	}
	public void setVendor_img(String vendor_img) {
		this.vendor_img = vendor_img;
	}
	public String getVendor_txt() {
		return vendor_txt;
	}
	public void setVendor_txt(String vendor_txt) {
		this.vendor_txt = vendor_txt;
	}
	/**
	 * MainActivity posts entries with event_type 1 when the ad is shown and entries with
	 * event_type 2 on a click, in both cases to the first notify URL only.
	 */
	public List<KuyuEventTrack> getEventtrack() {
		return eventtrack;
	}
	public void setEventtrack(List<KuyuEventTrack> eventtrack) {
		this.eventtrack = eventtrack;
	}
	
	
}
