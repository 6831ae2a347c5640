// Stand-in for the huancheng ad SDK's ad (com.huancheng.api.entity, not served; an ad service): its banners, the event
// a tap runs and its tracking URLs, each an Event whose key is the event reported (see AdEventReporter).
package com.huancheng.api.entity;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

	private List<Banners> banners;
	private Event event;
	private List<Event> trackings;
	private String clickId;

	public List<Banners> getBanners() {
		return banners;
	}

	public Event getEvent() {
		return event;
	}

	public List<Event> getTrackings() {
		return trackings;
	}

	public String getClickId() {
		return clickId;
	}
}
