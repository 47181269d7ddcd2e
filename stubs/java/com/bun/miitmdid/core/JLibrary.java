/*
 * Stand-in for the device-id SDK's entry (MSA); the real SDK is not served. It only logs the call.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
	public static void InitEntry(Context context) {
		Log.d("JLibrary", "InitEntry " + context.getPackageName());
	}
}
