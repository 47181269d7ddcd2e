package com.lorrato.sdk;

import android.os.AsyncTask;

/**
 * Starts the init request once init's delay has passed.
 */
final class DelayedInitRunnable implements Runnable {
  final SLSDK sdk;

  DelayedInitRunnable(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public final void run() {
    // The request blocks, so it runs off the main thread.
    new InitRequestTask(this.sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
