package com.parse;

import android.content.Intent;

/** Stand-in for Parse's analytics, whose service can't be had here: it tracks nothing. */
public class ParseAnalytics {

	/**
	 * Empty here; Parse records an app-open event.
	 */
	public static void trackAppOpened(Intent intent) {
	}
}
