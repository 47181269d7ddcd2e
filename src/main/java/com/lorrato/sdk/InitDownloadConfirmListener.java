package com.lorrato.sdk;

import android.content.DialogInterface;

/**
 * Downloads the update package from the url that the init reply (301) gave.
 */
final class InitDownloadConfirmListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;
  final String url;

  InitDownloadConfirmListener(SLSDK sdk, String url) {
    this.sdk = sdk;
    this.url = url;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    sdk.updatePackage.download(this.url);
  }
}
