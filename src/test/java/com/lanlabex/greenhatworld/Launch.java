/*
 * Sets up BTWebView without an intent and prints the WebView's last loaded URL and whether the
 * splash is still shown; it asserts nothing, so only a throw fails it.
 */
package com.lanlabex.greenhatworld;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		BTWebView activity = Robolectric.buildActivity(BTWebView.class).setup().get();
		boolean splash = activity.findViewById(R.id.splash_container).isShown();
		System.out.println(shadowOf(activity.mWebContent).getLastLoadedUrl() + (splash ? " loaded behind the splash" : " shown"));
	}
}
