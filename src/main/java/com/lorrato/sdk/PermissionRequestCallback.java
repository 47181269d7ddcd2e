package com.lorrato.sdk;

import com.syvador.sdk.permission.PermissionManager;

/**
 * The answer to init's permission request.
 */
final class PermissionRequestCallback implements PermissionManager.PermissionCallback {
  final SLSDK sdk;

  PermissionRequestCallback(SLSDK sdk) {
    this.sdk = sdk;
  }

  /**
   * Nothing here: the activity's onRequestPermissionsResult runs init again.
   */
  @Override
  public final void onGranted() {
  }

  @Override
  public final void onDenied(String[] permissions) {
    sdk.customPerDialog(sdk.activity.getString(com.syvador.utils.ResourceHelper.getIdentifier(sdk.activity, "R.string.ml_permission_tip")));
  }
}
