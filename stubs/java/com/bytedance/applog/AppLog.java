/*
 * Stand-in for the TouTiao attribution SDK (an ad service, not rebuilt). It logs each call with its
 * values under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
	public static void init(Context context, InitConfig config) {
		Log.d("AppLog", "init " + config);
	}

	public static void setEnableLog(boolean enable) {
		Log.d("AppLog", "setEnableLog " + enable);
	}

	public static void setUserUniqueID(String id) {
		Log.d("AppLog", "setUserUniqueID " + id);
	}
}
