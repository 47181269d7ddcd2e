package com.lorrato.sdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * SDK log: debug lines only in a debuggable app (after init), errors always.
 */
public class Log {

  private static boolean debug = false;

  public static void init(Context context) {
    debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static void d(String tag, String msg) {
    if (debug) {
      android.util.Log.d(tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    android.util.Log.e(tag, msg);
  }
}
