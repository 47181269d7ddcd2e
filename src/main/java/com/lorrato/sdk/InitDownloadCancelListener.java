/*
 * Cancel handler for the update dialog: dismisses it and starts no download.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

final class InitDownloadCancelListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  InitDownloadCancelListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
