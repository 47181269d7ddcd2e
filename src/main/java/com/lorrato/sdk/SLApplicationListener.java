package com.lorrato.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application events, for the classes named in the meta-data SL_APPLICATION_PROXY_NAME and
 * SL_Game_Application. Implementations need a public no-arg constructor.
 */
public interface SLApplicationListener {

  void onProxyAttachBaseContext(Context base);

  void onProxyCreate();

  void onProxyConfigurationChanged(Configuration config);
}
