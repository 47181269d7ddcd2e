package com.syvador.utils;

import android.os.SystemClock;

public class SLSdkUtils {

	private static final long MIN_CLICK_INTERVAL = 1000;
	private static long lastClickTime;

	/**
	 * True for a tap within a second of the last accepted one; such a tap is dropped.
	 */
	public static boolean isFastClick() {
		long time = SystemClock.elapsedRealtime();
		long passed = time - lastClickTime;
		if (passed >= 0 && passed < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
