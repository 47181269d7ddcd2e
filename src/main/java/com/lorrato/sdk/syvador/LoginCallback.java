/*
 * Turns the account SDK's login outcome into SLSDK results. A failure only reports an error
 * result. A success builds the login parameters, marks SyvaDorSDK logged in, optionally reports
 * the login event, then passes the parameters to SLSDK.onLoginResult.
 */
package com.lorrato.sdk.syvador;

import com.bytedance.applog.GameReportHelper;
import com.syvador.account.OnLoginListener;
import com.lorrato.sdk.SLSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback implements OnLoginListener {
	final SyvaDorSDK sdk;

	LoginCallback(SyvaDorSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onFailure(int error) {
		SLSDK.getInstance().onResult(5, "Login Fail");
	}

	@Override
	public final void onSuccess(JSONObject data) {
		try {
			String loginType = data.optString("loginType");
			Map params = new HashMap();
			// optString gives an empty string, not null, for a missing key, so a missing loginType
			// takes the token branch.
			if ((loginType != null) && (loginType.equals("weixin"))) {
				String code = data.optString("code");
				String manling = data.optString("manling");
				params.put("code", code);
				params.put("manling", manling);
			} else {
				// A missing userToken throws here, and the catch then skips the state change and
				// both results.
				String userToken = data.getString("userToken");
				params.put("userToken", userToken);
				params.put("manling", "manling");
			}
			sdk.state = SDKState.StateLogined;
			if ((SyvaDorSDK.isPermission) && (SyvaDorSDK.isContainTouTiao))
				GameReportHelper.onEventLogin(SyvaDorSDK.channle, true);
			SLSDK.getInstance().onResult(4, "Login Success");
			SLSDK.getInstance().onLoginResult(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
