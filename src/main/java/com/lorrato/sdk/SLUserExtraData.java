package com.lorrato.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Player data the game uploads (eventName, roleId, roleName, serverId, ...), by name.
 */
public class SLUserExtraData {

  private final Map<String, String> params = new HashMap<String, String>();

  public void setParam(String key, String value) {
    this.params.put(key, value);
  }

  /**
   * Null when the value was never set.
   */
  public String getParam(String key) {
    return this.params.get(key);
  }
}
