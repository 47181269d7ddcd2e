/*
 * Implements every SLUser method as an empty body, so login and the other calls return at once and
 * fire no callback.
 */
package com.lorrato.sdk.impl;

import com.lorrato.sdk.SLUser;
import com.lorrato.sdk.SLUserExtraData;

/**
 * The user plugin USLUser falls back to when the plugin list names none: it supports nothing.
 */
public class SLSimpleDefaultUser implements SLUser {

  @Override
  public void login() {
  }

  @Override
  public void loginCustom(String account) {
  }

  @Override
  public void loginResponse(String data) {
  }

  @Override
  public void switchLogin() {
  }

  @Override
  public void logout() {
  }

  @Override
  public void exit() {
  }

  @Override
  public void showAccountCenter() {
  }

  @Override
  public void submitExtraData(SLUserExtraData extraData) {
  }

  @Override
  public void postGiftCode(String giftCode) {
  }

  @Override
  public void customExtraData(String key) {
  }

  @Override
  public boolean isSupportMethod(String methodName) {
    // False for any name, so callers that check support first skip every method.
    return false;
  }
}
