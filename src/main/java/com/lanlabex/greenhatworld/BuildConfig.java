package com.lanlabex.greenhatworld;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
