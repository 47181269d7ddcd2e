/*
 * Cancel handler for the real-name warning; it only dismisses the dialog.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

final class RealNameWarnCancelListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  RealNameWarnCancelListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
