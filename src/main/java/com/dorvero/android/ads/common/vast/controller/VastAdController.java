package com.dorvero.android.ads.common.vast.controller;

import java.util.Map;

/**
 * Holds the tracking events of the current VAST ad: event name (e.g. "midpoint") to tracking URL.
 */
public class VastAdController {

	private static VastAdController instance;

	private Map<String, String> trackingEvents;

	public static synchronized VastAdController getInstance() {
		if (instance == null) {
			instance = new VastAdController();
		}
		return instance;
	}

	/**
	 * Called with the tracking events of the ad about to play; replaces those of the previous ad.
	 */
	public void setTrackingEvents(Map<String, String> trackingEvents) {
		this.trackingEvents = trackingEvents;
	}

	/**
	 * The current ad's tracking URL for the event, or null when it has none.
	 */
	public String getTrackingUrl(String event) {
		if (trackingEvents == null) {
			return null;
		}
		return trackingEvents.get(event);
	}
}
