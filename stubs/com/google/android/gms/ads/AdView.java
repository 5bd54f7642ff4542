package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for AdMob's banner, which can't be had here: it shows no ad. */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; AdMob's AdView loads and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
