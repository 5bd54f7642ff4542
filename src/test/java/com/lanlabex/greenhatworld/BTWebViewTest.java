/*
 * Robolectric tests that build BTWebView through an ActivityController and check what it loads,
 * reloads, shows and starts, through shadows of its WebView, clients, dialogs and system services.
 * The launch helper must run before the others, which read the activity and WebView it stores. The
 * rating and push tests also go through AppRatingPrompt, PushReceiver and Preferences, which share
 * this test's preferences file.
 */
package com.lanlabex.greenhatworld;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.webkit.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BTWebViewTest {

	private Context mContext = RuntimeEnvironment.getApplication();
	private Preferences mPrefs = Preferences.getInstance(mContext);
	private ActivityController<BTWebView> mController;
	private BTWebView mActivity;
	private NetworkInfo mNetwork;
	private WebView mWeb;

	private void launch(Intent intent) {
		mController = Robolectric.buildActivity(BTWebView.class, intent).setup();
		mActivity = mController.get();
		mWeb = mActivity.mWebContent;
	}

	private WebViewClient client() {
		return shadowOf(mWeb).getWebViewClient();
	}

	private boolean splash() {
		return mActivity.findViewById(R.id.splash_container).isShown();
	}

	private void online(boolean online) {
		ConnectivityManager cm = mContext.getSystemService(ConnectivityManager.class);
		// Going offline saves the active NetworkInfo so that going online puts the same one back;
		// online(true) without an earlier online(false) sets null, which means offline.
		mNetwork = online ? mNetwork : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? mNetwork : null);
	}

	private AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Dialog buttons reach their listeners and dismiss through Handler messages, so the main
	 * looper is idled before the caller checks the effects.
	 */
	private void click(int button) {
		latest().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launchLoadsMainUrlBehindSplash() {
		launch(null);
		assertEquals(mActivity.getString(R.string.url_main), shadowOf(mWeb).getLastLoadedUrl());
		assertTrue(mWeb.getSettings().getJavaScriptEnabled() && splash());
		// The analytics Tracker logs each hit followed by the screen name, so this checks that the
		// first screen view was named Home Screen.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.endsWith("Home Screen"));
	}

	@Test
	public void pageLoadShowsProgressAndHidesSplashOnlyWhenOnline() {
		launch(null);
		client().onPageStarted(mWeb, "a", null);
		Dialog progress = latest();
		assertTrue(progress.isShowing());
		// Offline, a finished page still closes the progress dialog but keeps the splash; only
		// once online does the splash hide.
		online(false);
		client().onPageFinished(mWeb, "a");
		assertFalse(progress.isShowing());
		assertTrue(splash());
		online(true);
		client().onPageFinished(mWeb, "a");
		assertFalse(splash());
	}

	@Test
	public void linksOpenInsideTheWebView() {
		launch(null);
		assertTrue(client().shouldOverrideUrlLoading(mWeb, "b"));
		assertEquals("b", shadowOf(mWeb).getLastLoadedUrl());
	}

	@Test
	public void loadErrorShowsSplashAndOfflineDialogRetriesExitsAndOpensSettings() {
		launch(null);
		client().onReceivedError(mWeb, -2, "", "a");
		// An error before any page has finished opens no dialog; the error below, after a finished
		// page, does.
		assertNull(latest());
		client().onPageFinished(mWeb, "a");
		online(false);
		client().onReceivedError(mWeb, -2, "", "a");
		assertTrue(splash());
		// The positive button while still offline leaves a dialog showing; online, it reloads once
		// and hides the splash. After the neutral button opens wireless settings, the resume
		// reloads again, and the negative button finishes the activity.
		click(BUTTON_POSITIVE);
		assertTrue(latest().isShowing());
		online(true);
		click(BUTTON_POSITIVE);
		assertEquals(1, shadowOf(mWeb).getReloadInvocations());
		assertFalse(splash());
		click(BUTTON_NEUTRAL);
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
		mController.pause().resume();
		assertEquals(2, shadowOf(mWeb).getReloadInvocations());
		click(BUTTON_NEGATIVE);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void resumeRebuildsClientsAndReloadsOnlyAFailedPage() {
		launch(null);
		WebViewClient first = client();
		first.onReceivedError(mWeb, -2, "", "a");
		// Here a page start follows the error, and the resume must install a new WebViewClient
		// without reloading, unlike the resume after the failed load in the previous test.
		first.onPageStarted(mWeb, "a", null);
		mController.pause().resume();
		assertNotSame(first, client());
		assertEquals(0, shadowOf(mWeb).getReloadInvocations());
	}

	@Test
	public void backWalksHistoryThenFinishes() {
		launch(null);
		shadowOf(mWeb).pushEntryToHistory("a");
		shadowOf(mWeb).pushEntryToHistory("b");
		for (int i = 0; i < 4; i++) {
			// Actions alternate ACTION_DOWN (0) and ACTION_UP (1), so the loop makes two presses:
			// the first goes back once, and the activity finishes only on the second release, at i
			// = 3.
			mActivity.dispatchKeyEvent(new KeyEvent(i % 2, KeyEvent.KEYCODE_BACK));
			assertEquals(i > 2, mActivity.isFinishing());
		}
		assertEquals(1, shadowOf(mWeb).getGoBackInvocations());
	}

	@Test
	public void recreatedActivityRestoresHistoryAndHidesSplash() {
		launch(null);
		shadowOf(mWeb).pushEntryToHistory("b");
		mActivity = mController.recreate().get();
		mWeb = mActivity.mWebContent;
		assertFalse(splash());
		assertEquals("b", mWeb.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void jsAlertShowsDialogAndConfirms() {
		launch(null);
		JsResult result = new JsResult(r -> {});
		shadowOf(mWeb).getWebChromeClient().onJsAlert(mWeb, "a", "hi", result);
		assertEquals("hi", shadowOf(latest()).getMessage());
		click(BUTTON_POSITIVE);
		assertTrue(result.getResult());
	}

	private AlertDialog prompt(int launches, int days) {
		// One less than wanted is stored because app_launched adds this launch, so prompt(7, 3)
		// stores 6 and today minus 3, which meets both thresholds. The first call is expected to
		// reach app_launched through the activity launch, and null means no new dialog appeared.
		mPrefs.saveInt("RATE_LAUNCHES", launches - 1);
		mPrefs.saveInt("RATE_FIRST_DAY", (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS) - days);
		AlertDialog before = latest();
		if (mActivity == null) {
			launch(null);
		} else {
			AppRatingPrompt.app_launched(mActivity);
		}
		return latest() == before ? null : latest();
	}

	@Test
	public void ratingPromptAsksOnceUsedEnoughUntilRatedOrDeclined() {
		assertNotNull(prompt(7, 3));
		click(BUTTON_NEUTRAL);
		assertNull(prompt(6, 3));
		assertNull(prompt(7, 2));
		prompt(7, 3);
		click(BUTTON_POSITIVE);
		assertEquals("market://details?id=com.lanlabex.greenhatworld", shadowOf(mActivity).getNextStartedActivity().getDataString());
		// Rate set the don't-show flag, so nothing is asked even above both thresholds until the
		// flag is cleared.
		assertNull(prompt(7, 3));
		mPrefs.saveInt("RATE_DONT_SHOW", 0);
		prompt(7, 3);
		click(BUTTON_NEGATIVE);
		assertNull(prompt(7, 3));
	}

	private NotificationManager push(String data) {
		mContext.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(mContext.getPackageName()).putExtra("com.parse.Data", data));
		ShadowLooper.idleMainLooper();
		return mContext.getSystemService(NotificationManager.class);
	}

	@Test
	public void pushesPostNotificationsThatShowTheAlertAndLaunchClearsThem() {
		// A push without alert posts nothing, and launching with such data shows no dialog.
		push("{}");
		launch(new Intent("open").putExtra("com.parse.Data", "{}"));
		assertNull(latest());
		push("{\"alert\":\"one\"}");
		NotificationManager nManager = push("{\"alert\":\"two\"}");
		assertEquals(2, shadowOf(nManager).size());
		assertEquals(2, mPrefs.getInt("NOTIFICATION_ID"));
		// Opening the first notification's intent shows its alert in a dialog and is expected to
		// clear both notifications and reset the id counter.
		launch(shadowOf(shadowOf(nManager).getNotification(0).contentIntent).getSavedIntent());
		assertEquals("one", shadowOf(latest()).getMessage());
		assertEquals(0, shadowOf(nManager).size());
		assertEquals(0, mPrefs.getInt("NOTIFICATION_ID"));
	}
}
