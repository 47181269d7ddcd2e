/*
 * Shows the tip as a short toast over the SDK's activity; it must be posted to the main thread.
 */
package com.lorrato.sdk;

import android.widget.Toast;

final class ShowTipRunnable implements Runnable {
  final SLSDK sdk;
  final String tip;

  ShowTipRunnable(SLSDK sdk, String tip) {
    this.sdk = sdk;
    this.tip = tip;
  }

  @Override
  public final void run() {
    Toast.makeText(sdk.activity, this.tip, Toast.LENGTH_SHORT).show();
  }
}
