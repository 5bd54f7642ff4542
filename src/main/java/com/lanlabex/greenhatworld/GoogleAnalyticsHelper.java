/*
 * Creates a new tracker on every call, using the tracking id from the app's string resources. It
 * sets the screen name on that tracker and sends one screen-view hit, keeping nothing between
 * calls.
 */
package com.lanlabex.greenhatworld;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/** Sends screen views to Google Analytics. */
public class GoogleAnalyticsHelper {

	public static void sendScreenViewGoogleAnalytics(Activity activity, String screenName) {
		Tracker tracker = GoogleAnalytics.getInstance(activity).newTracker(activity.getString(R.string.ga_trackingId));
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
