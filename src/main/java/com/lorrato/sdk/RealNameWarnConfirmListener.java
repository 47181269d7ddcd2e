package com.lorrato.sdk;

import android.content.DialogInterface;

final class RealNameWarnConfirmListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  RealNameWarnConfirmListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
