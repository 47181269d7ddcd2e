/*
 * Copies the channel's login map into string params, adds the app, channel and device ids, then
 * signs and posts them on a background thread. The reply is parsed on the main thread into an
 * SLGameToken. On success USLUser receives the reply's data. dispatchAuthResult receives the token
 * in every case, including failure.
 */
package com.lorrato.sdk;

import android.os.AsyncTask;

import com.lorrato.sdk.plugin.USLUser;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.lorrato.sdk.verify.SLGameToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a channel login to the server's token check; the reply becomes the game token.
 */
final class LoginReportTask extends AsyncTask<Map, Void, String> {
  final SLSDK sdk;

  LoginReportTask(SLSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  protected String doInBackground(Map... maps) {
    Map<String, String> params = new HashMap<String, String>();
    // Only the first map is read. Keys and values pass through String.valueOf, so a null value
    // becomes the text "null".
    for (Object entry : maps[0].entrySet()) {
      Map.Entry e = (Map.Entry) entry;
      params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
    }
    // Put after the login entries, so these override any login keys with the same names.
    params.put("appId", Integer.toString(sdk.getAppID()));
    params.put("channelId", Integer.toString(sdk.getCurrChannel()));
    params.put("deviceId", String.valueOf(sdk.getImei(sdk.activity)));
    Map<String, String> header = SLHttpUtils.getHeaderParams();
    header.put("X-App-Sign", SLHttpUtils.Sign(params, header, sdk.getAppKey()));
    return SLHttpUtils.sendPost(sdk.getMainURL() + "/v3/token/check", params, header);
  }

  @Override
  protected void onPostExecute(String result) {
    // Runs on the main thread. Any reply but result 200 with data gives a failed token.
    SLGameToken token = new SLGameToken();
    try {
      JSONObject reply = new JSONObject(result);
      if (reply.optInt("result") == 200) {
        // getJSONObject and getString throw when data or a field is missing, which leaves the
        // failed token created above.
        JSONObject data = reply.getJSONObject("data");
        token = new SLGameToken(data.getString("userId"), data.getString("sdkUserID"), data.getString("token"),
            data.optInt("realNameFlag"), data.optInt("guestFlag"));
        USLUser.getInstance().loginResponse(data.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    SLSDK.dispatchAuthResult(this.sdk, token);
  }
}
