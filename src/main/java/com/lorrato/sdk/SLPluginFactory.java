package com.lorrato.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings, the application meta-data and the plugin list
 * (assets/sl_plugin_config.properties: plugin type = class name), and creates plugins by type.
 */
public class SLPluginFactory {

  private static SLPluginFactory instance;
  private Properties plugins = new Properties();

  private SLPluginFactory() {
  }

  public static SLPluginFactory getInstance() {
    if (instance == null) {
      instance = new SLPluginFactory();
    }
    return instance;
  }

  private static Properties loadAsset(Context context, String name) {
    Properties properties = new Properties();
    try {
      InputStream in = context.getAssets().open(name);
      properties.load(in);
      in.close();
    } catch (Exception e) {
      Log.e("SLSDK", "load " + name + " fail:" + e.getMessage());
    }
    return properties;
  }

  public SLSDKParams getSDKParams(Context context) {
    return new SLSDKParams(loadAsset(context, "sl_developer_config.properties"));
  }

  /**
   * The application's meta-data; an empty bundle when it has none.
   */
  public Bundle getMetaData(Context context) {
    try {
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null) {
        return metaData;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return new Bundle();
  }

  public void loadPluginInfo(Activity activity) {
    this.plugins = loadAsset(activity, "sl_plugin_config.properties");
  }

  /**
   * A new instance of the class listed for the type, or null when none is listed or it cannot be
   * created.
   */
  public Object initPlugin(int type) {
    String name = this.plugins.getProperty(Integer.toString(type));
    if (name == null || name.trim().length() == 0) {
      Log.d("SLSDK", "no plugin of type " + type);
      return null;
    }
    try {
      return Class.forName(name.trim()).newInstance();
    } catch (Exception e) {
      Log.e("SLSDK", "plugin " + name + " fail:" + e);
      return null;
    }
  }
}
