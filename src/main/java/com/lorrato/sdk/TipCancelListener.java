/*
 * Cancel handler for the tip dialog: dismisses it without retrying init.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

final class TipCancelListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  TipCancelListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
