/*
 * Button handler that just dismisses its dialog and does nothing else with the SLSDK it holds.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

final class GuestNoticeConfirmListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  GuestNoticeConfirmListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
