/*
 * Stand-in for the TouTiao SDK's game event reports (an ad service, not rebuilt). It logs each
 * event with its values under the tag "GameReportHelper".
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
	public static void onEventLogin(String method, boolean success) {
		Log.d("GameReportHelper", "login " + method + " " + success);
	}

	public static void onEventRegister(String method, boolean success) {
		Log.d("GameReportHelper", "register " + method + " " + success);
	}

	public static void onEventPurchase(String type, String name, String id, int num, String channel,
			String currency, boolean success, int amount) {
		Log.d("GameReportHelper", "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
				+ currency + " " + success + " " + amount);
	}
}
