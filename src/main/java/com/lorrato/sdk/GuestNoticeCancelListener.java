/*
 * Dialog button handler that only dismisses the dialog; the held SLSDK is never read.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

final class GuestNoticeCancelListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  GuestNoticeCancelListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
