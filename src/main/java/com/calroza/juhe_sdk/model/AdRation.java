/*
 * Groups the ad models for one key and suffix: rationList holds the candidates and activeAd the
 * one in use. totalWeight starts at 0 and changes only through its setter; nothing here keeps it
 * in step with rationList.
 */
package com.calroza.juhe_sdk.model;

import android.content.Context;

import java.util.List;

public class AdRation {
	/**
	 * Replaced by rotateAd and rotatePriAd in the splash manager with whatever model getAdModel
	 * returns for this ration.
	 */
	private AdModel activeAd;
	private Context contextReference;
	private String key;
	private List<AdModel> rationList;
	private int totalWeight = 0;
	private String suffix;

	public AdModel getActiveAd() {
		return activeAd;
	}

	public Context getContextReference() {
		return contextReference;
	}

	public String getKey() {
		return key;
	}

	public List<AdModel> getRationList() {
		return rationList;
	}

	public String getSuffix() {
		return suffix;
	}

	public int getTotalWeight() {
		return totalWeight;
	}

	public void setActiveAd(AdModel activeAd) {
		this.activeAd = activeAd;
	}


	public void setContextReference(Context contextReference) {
		this.contextReference = contextReference;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRationList(List<AdModel> rationList) {
		this.rationList = rationList;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTotalWeight(int totalWeight) {
		this.totalWeight = totalWeight;
	}

}
