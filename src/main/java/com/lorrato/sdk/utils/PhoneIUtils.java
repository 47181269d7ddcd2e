package com.lorrato.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device ids. The MSA helper itself is not in the app, so the MSA id here is the advertising id
 * that Google Play services give, read once by initMsaId.
 */
public class PhoneIUtils {

  private static volatile String msaId = "";

  /**
   * The IMEI of the slot ("" when there is none). Throws SecurityException without
   * READ_PHONE_STATE or where the system keeps the IMEI from apps.
   */
  public static String getIMEI(Context context, int slot) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String imei = manager == null ? null : manager.getImei(slot);
    return imei == null ? "" : imei;
  }

  /**
   * Reads the id on a background thread, since Play services must not be asked on the main one.
   */
  public static void initMsaId(final Context context) {
    final Context app = context.getApplicationContext();
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
          if (id != null) {
            msaId = id;
          }
        } catch (Exception e) {
          android.util.Log.e("PhoneIUtils", "msa id fail:" + e);
        }
      }
    }).start();
  }

  /**
   * "" until initMsaId has got the id.
   */
  public static String getMsaId() {
    return msaId;
  }
}
