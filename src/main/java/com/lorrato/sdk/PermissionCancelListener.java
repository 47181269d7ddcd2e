/*
 * Cancel handler for the permission tip: dismisses it and asks for nothing.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  PermissionCancelListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
