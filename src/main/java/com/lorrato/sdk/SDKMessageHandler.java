package com.lorrato.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the init dialogs on the main thread: 30 carries the update url, 32 the tip text.
 */
final class SDKMessageHandler extends Handler {
  final SLSDK sdk;

  SDKMessageHandler(SLSDK sdk) {
    super(Looper.getMainLooper());
    this.sdk = sdk;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 30:
        sdk.customDialog(msg.what, (String) msg.obj);
        break;
      case 32:
        sdk.customDialog((String) msg.obj);
        break;
    }
  }
}
