package com.lorrato.sdk;

import android.os.AsyncTask;

import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The init request: a signed post of the app, channel and device to the server, whose reply goes
 * to postInit. Also run directly when init cannot post its delayed start.
 */
final class InitRequestTask extends AsyncTask<Void, Void, String> {
  final SLSDK sdk;

  InitRequestTask(SLSDK sdk) {
    this.sdk = sdk;
  }

  static String request(SLSDK sdk) {
    // postInit takes the server time's offset from this moment.
    sdk.requestTime = System.currentTimeMillis();
    Map<String, String> params = new HashMap<String, String>();
    params.put("appId", Integer.toString(sdk.getAppID()));
    params.put("channelId", Integer.toString(sdk.getCurrChannel()));
    params.put("deviceId", String.valueOf(sdk.getImei(sdk.activity)));
    params.put("sdkVersion", sdk.getSDKVersionCode());
    params.put("time", Long.toString(sdk.requestTime));
    Map<String, String> header = SLHttpUtils.getHeaderParams();
    header.put("X-App-Sign", SLHttpUtils.Sign(params, header, sdk.getAppKey()));
    return SLHttpUtils.sendPost(sdk.getMainURL() + "/v3/init", params, header);
  }

  @Override
  protected String doInBackground(Void... voids) {
    return request(this.sdk);
  }

  @Override
  protected void onPostExecute(String result) {
    this.sdk.postInit(result);
  }
}
