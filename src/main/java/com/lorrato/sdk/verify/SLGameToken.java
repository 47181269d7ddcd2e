/*
 * Holds one server token check; every field but suc is set only by the five-argument constructor
 * and has no setter, so a failed token keeps null ids and zero flags. setSuc is the one way to
 * change a token after construction.
 */
package com.lorrato.sdk.verify;

/**
 * The game token from the server's token check. The no-arg form is a failed check.
 */
public class SLGameToken {

  private boolean suc;
  private String userID;
  private String sdkUserID;
  private String token;
  private int realNameFlag;
  private int guestFlag;

  public SLGameToken() {
    this.suc = false;
  }

  public SLGameToken(String userID, String sdkUserID, String token, int realNameFlag, int guestFlag) {
    this.suc = true;
    this.userID = userID;
    this.sdkUserID = sdkUserID;
    this.token = token;
    this.realNameFlag = realNameFlag;
    this.guestFlag = guestFlag;
  }

  public boolean isSuc() {
    return this.suc;
  }

  public void setSuc(boolean suc) {
    this.suc = suc;
  }

  public String getUserID() {
    return this.userID;
  }

  public String getSdkUserID() {
    return this.sdkUserID;
  }

  public String getToken() {
    return this.token;
  }

  public int getRealNameFlag() {
    return this.realNameFlag;
  }

  public int getGuestFlag() {
    return this.guestFlag;
  }
}
