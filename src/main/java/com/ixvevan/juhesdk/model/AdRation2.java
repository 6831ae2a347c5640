/*
 * Holds the state for one ad location: the list of candidate AdModel2 entries, the currently
 * active model, its key, tag and Context. The managers switch the active model through setActiveAd
 * when they rotate platforms.
 */
package com.ixvevan.juhesdk.model;

import android.content.Context;

import java.util.List;

public class AdRation2 {
	/**
	 * The active model. It stays null until setActiveAd is called.
	 */
	private AdModel2 adModel;

	private List<AdModel2> adModelList;

	private int index = 0;

	private String key;

	private Context context;

	private String tag;

    public Context getContext() {return context;}
    public void setContext(Context context) {this.context = context;}
	public void setActiveAd(AdModel2 adModel) {
		this.adModel = adModel;
	}

	public AdModel2 getAdModel() {
		return adModel;
	}

	public void setAdModelList(List<AdModel2> adModelList) {
		this.adModelList = adModelList;
	}

	public List<AdModel2> getAdModelList() {
		return adModelList;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setTag(String tag) {this.tag = tag;}
}
