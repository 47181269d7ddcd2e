package com.lorrato.sdk;

import android.graphics.Bitmap;

import com.lorrato.sdk.verify.SLGameToken;

import java.util.Map;

/**
 * The game's listener for SDK results. Calls may come from any thread.
 */
public interface SLGameListener {

  Bitmap onBitmap();

  void onResult(int code, String msg);

  void onScreenCapturer(IScreenCapturerCallBack callBack);

  void onLoginResult(Map result);

  void onAuthResult(SLGameToken token);

  void onLogout();

  void onSwitchAccount(Map result);

  void onSwitchAccount();

  void onPayResult(SLPayResult result);

  void onInitResult(SLInitResult result);

  void onCustomData(String data);
}
