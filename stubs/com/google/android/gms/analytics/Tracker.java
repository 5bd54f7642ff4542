package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for the Google Analytics tracker: it logs each hit instead of sending it. */
public class Tracker {

	private String mScreenName;

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/**
	 * Only logs; the real Tracker uploads the hit.
	 */
	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", hit + " " + mScreenName);
	}
}
