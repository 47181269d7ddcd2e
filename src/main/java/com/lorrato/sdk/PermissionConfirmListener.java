/*
 * Confirm handler for the permission tip. It dismisses the tip and requests phone state and
 * storage permissions again through PermissionManager. The answer goes to a new
 * PermissionRequestCallback, so a further denial shows the tip again.
 */
package com.lorrato.sdk;

import android.content.DialogInterface;

import com.syvador.sdk.permission.PermissionManager;

/**
 * Asks again for the base permissions that are still missing.
 */
final class PermissionConfirmListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  PermissionConfirmListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    PermissionManager.askForPermission(sdk.activity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionRequestCallback(sdk));
  }
}
