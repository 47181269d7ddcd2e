/*
 * Writes debug messages under the fixed tag GameLog.
 */
package com.solmevio.qszc.manling.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GameLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
