/*
 * Hosts the app's main screen: one WebView that either loads the url_main page or restores saved
 * history, with a splash container shown in its place until a page finishes while a network is
 * present. ContentWebViewClient drives the shared state: onPageStarted clears mErrorCode and shows
 * the progress dialog, onPageFinished hides the splash and progress, and onReceivedError records
 * the code, shows the splash and, with no active network, offers retry, quit or wireless settings.
 * onResume reloads whenever mErrorCode is nonzero. Launch also loads a banner ad, reports
 * analytics, shows a push payload's alert text and cancels stored notification ids.
 */
package com.lanlabex.greenhatworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseAnalytics;

import org.json.JSONObject;

public class BTWebView extends Activity {

	protected WebView 				 mWebContent = null;
	private ProgressDialog 			 mProgress	 = null;
	private AlertDialog.Builder 	 mBuilder	 = null;
	private int 					 mErrorCode	 = 0;
	/**
	 * Set false by the first onResume, which follows onCreate's own initializeWebView call, so
	 * that resume does not build a second ProgressDialog and set of clients.
	 */
	private boolean mIsFirstLoad = true;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ParseAnalytics.trackAppOpened(getIntent());

		adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		AppRatingPrompt.app_launched(this);
		
		mWebContent = findViewById(R.id.webview_content);
		// With saved state the history is restored instead of loading url_main, and the splash is
		// hidden directly rather than waiting for onPageFinished.
		if (savedInstanceState != null) {
			initializeWebView();
			mWebContent.restoreState(savedInstanceState);
			hideSplash();

		} else {
			initializeWebView();
			mWebContent.loadUrl(getResources().getString(R.string.url_main));
		}
		
		handleNotification(getIntent());
		clearNotifications();
		
		GoogleAnalyticsHelper.sendScreenViewGoogleAnalytics(BTWebView.this, "Home Screen");
	}
	
	private void handleNotification(Intent intent) {
		
		// Only intents carrying an action and extras are examined; the alert text comes from the
		// JSON string under com.parse.Data, and a malformed payload or missing alert key is caught
		// and printed.
		if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
			String parseData = intent.getExtras().getString("com.parse.Data");
			if (parseData != null) {

				try {

					String message = new JSONObject(parseData).getString("alert");

					Dialog dialog = new AlertDialog.Builder(BTWebView.this)
					.setTitle("Green Hat World")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}).create();

					// The dialog can only be closed with its OK button.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mIsFirstLoad) {
			initializeWebView();
		} else {
			mIsFirstLoad = false;
		}
		// A nonzero code means the last load failed or the settings button was pressed, so the
		// page is retried when the user returns.
		if (mErrorCode != 0) {
			mWebContent.reload();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebContent.saveState(outState);
	}

	@Override
	protected void onDestroy() {
		mProgress.dismiss();
		mProgress = null;
		super.onDestroy();
	}

	private class ContentWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mErrorCode = 0;
			GoogleAnalyticsHelper.sendScreenViewGoogleAnalytics(BTWebView.this, url);
			if (mProgress != null) {
				mProgress.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The splash stays up when no network is active, so an offline error page is not
			// revealed behind it.
			if (checkConnectivity()) {
				hideSplash();
			}
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			mErrorCode = errorCode;
			showSplash();

			if (checkConnectivity()) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			} else {

				// The builder is made once and kept; each show() builds and shows a fresh dialog
				// from it.
				if (mBuilder != null) {
					mBuilder.show();

				} else {

					mBuilder = new AlertDialog.Builder(BTWebView.this)
					.setTitle(R.string.dlg_noconnect_title)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.dlg_noconnect_desc)
					.setCancelable(false)
					.setPositiveButton(R.string.dlg_noconnect_pos, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Retry reloads only when a network is now active; otherwise the same
							// dialog is shown again.
							if (checkConnectivity()) {
								mWebContent.reload();
								dialog.dismiss();
								hideSplash();

							} else {
								mBuilder.show();

							}
						}
					})
					.setNegativeButton(R.string.dlg_noconnect_neut, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					})
					.setNeutralButton(R.string.dlg_noconnect_neg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Any nonzero value makes onResume reload the page once the user comes
							// back from wireless settings.
							mErrorCode = 666;
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					});

					mBuilder.show();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back steps through WebView history first and only falls through to the default handling
		// when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebContent.canGoBack()) {
			mWebContent.goBack();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);

		}
	}


	private void initializeWebView() {

		mProgress = new ProgressDialog(this);
		mProgress.setMessage(getString(R.string.msg_progress));

		mWebContent.getSettings().setJavaScriptEnabled(true);
		mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebContent.setWebViewClient(new ContentWebViewClient());
		mWebContent.setWebChromeClient(new WebChromeClient() {
			// Page alert() calls appear as native dialogs; the JsResult is confirmed only when OK
			// is pressed, and returning true stops the WebView showing its own.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(BTWebView.this)
				.setTitle(getString(R.string.msg_alert))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();
				return true;
			}
		});
	}

	private boolean checkConnectivity() {
		// Counts any active network as connected, without checking that it can reach the internet.
		return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
	}

	private boolean checkSplash() {
		return findViewById(R.id.splash_container).getVisibility() == View.VISIBLE;
	}

	private void hideSplash() {
		// The visibility check limits the swap and focus request to an actual transition from
		// splash to content.
		if (checkSplash()) {
			findViewById(R.id.splash_container).setVisibility(View.GONE);
			findViewById(R.id.webview_container).setVisibility(View.VISIBLE);
			mWebContent.requestFocus(View.FOCUS_DOWN);
		}
	}

	private void showSplash() {
		if (!checkSplash()) {
			findViewById(R.id.webview_container).setVisibility(View.GONE);
			findViewById(R.id.splash_container).setVisibility(View.VISIBLE);
		}
	}
	
	// Cancels every notification id issued so far and resets the stored counter
	private void clearNotifications() {
		
		
		// The counter holds how many ids were handed out, so ids 0 to nId-1 are cancelled; a
		// stored 3 cancels 0, 1 and 2.
		int nId = Preferences.getInstance(this).getInt("NOTIFICATION_ID");
		
		if (nId != 0) {
		
			NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
			for (int i = 0; i < nId; i++)
				nManager.cancel(i);
		
			Preferences.getInstance(this).saveInt("NOTIFICATION_ID", 0);
		}
	}
}
