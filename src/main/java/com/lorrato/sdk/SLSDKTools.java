/*
 * Static helpers: a blank-string test, the app's version name, and a channel suffix read from
 * entry names in the app's own package file.
 */
package com.lorrato.sdk;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SLSDKTools {

  public static boolean isNullOrEmpty(String str) {
    // Whitespace-only counts as empty, e.g. "  " gives true.
    return str == null || str.trim().length() == 0;
  }

  public static String getAppVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      // Any lookup failure gives "" instead of an exception.
      return "";
    }
  }

  /**
   * The suffix of the first META-INF entry named META-INF/{prefix}{suffix} in the app's package
   * file, "" when there is none.
   */
  public static String getLogicChannel(Context context, String prefix) {
    String start = "META-INF/" + prefix;
    try {
      ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
      try {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
          String name = entries.nextElement().getName();
          // First match in zip order wins; e.g. prefix ch_ with entry META-INF/ch_abc gives abc.
          if (name.startsWith(start)) {
            return name.substring(start.length());
          }
        }
      } finally {
        // Closed on both the return path and the exception path.
        zip.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
