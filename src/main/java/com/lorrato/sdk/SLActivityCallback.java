/*
 * One method per Activity lifecycle event, each taking the same arguments as the matching Activity
 * method. An implementation must provide every method, even the events it ignores.
 */
package com.lorrato.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events that SLSDK hands on to its registered callbacks.
 */
public interface SLActivityCallback {

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onBackPressed();

  void onConfigurationChanged(Configuration newConfig);

  void onCreate();

  void onDestroy();

  void onNewIntent(Intent intent);

  void onPause();

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  void onRestart();

  void onResume();

  void onSaveInstanceState(Bundle outState);

  void onStart();

  void onStop();
}
