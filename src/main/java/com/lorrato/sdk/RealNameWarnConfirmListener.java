/*
 * Confirm handler for the real-name warning: dismisses the dialog and opens RealNameActivity from
 * the SDK's activity, which must be set when clicked.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorrato.RealNameActivity;

final class RealNameWarnConfirmListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  RealNameWarnConfirmListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    sdk.activity.startActivity(new Intent(sdk.activity, RealNameActivity.class));
  }
}
