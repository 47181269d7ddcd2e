package com.lorrato.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * The tip asks the user to retry, so confirm sends the init request again.
 */
final class TipConfirmListener implements DialogInterface.OnClickListener {
  final SLSDK sdk;

  TipConfirmListener(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    new InitRequestTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
