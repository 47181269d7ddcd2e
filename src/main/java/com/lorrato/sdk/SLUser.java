package com.lorrato.sdk;

/**
 * The user plugin (plugin type 1), which USLUser hands its calls to.
 */
public interface SLUser {

  void login();

  void loginCustom(String account);

  void loginResponse(String data);

  void switchLogin();

  void logout();

  void exit();

  void showAccountCenter();

  void submitExtraData(SLUserExtraData extraData);

  void postGiftCode(String giftCode);

  void customExtraData(String key);

  boolean isSupportMethod(String methodName);
}
