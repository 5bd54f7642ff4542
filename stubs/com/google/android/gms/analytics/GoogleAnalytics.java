package com.google.android.gms.analytics;

import android.content.Context;

/** Stand-in for the Google Analytics SDK, which can't be had here. */
public class GoogleAnalytics {

	/**
	 * New object each call, unlike the real shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
