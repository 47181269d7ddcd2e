package com.lorrato.sdk;

import java.util.Properties;

/**
 * The developer settings (assets/sl_developer_config.properties), read by key.
 */
public class SLSDKParams {

  private final Properties configs;

  public SLSDKParams(Properties configs) {
    this.configs = configs;
  }

  public boolean contains(String key) {
    return this.configs.containsKey(key);
  }

  /**
   * Null when the key is missing.
   */
  public String getString(String key) {
    return this.configs.getProperty(key);
  }

  /**
   * Throws NumberFormatException when the value is missing or not a number.
   */
  public int getInt(String key) {
    return Integer.parseInt(getString(key).trim());
  }
}
