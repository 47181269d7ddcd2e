/*
 * Logs in with typed credentials on a background thread. It sends the channel id, username and
 * RSA-encrypted password to the Login endpoint with a signed header. It posts 11 before the
 * request, then 13 with the server response on success or 10 with an error text on failure, and 12
 * in both cases.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class LoginThread extends Thread {
	 final Login activity;
	 private final String userName;
	 private final String password;

	LoginThread(Login activity, String userName, String password) {
		super();
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(SLSDK
				.getInstance().getCurrChannel()));
		params.put("userName", userName);
		params.put("password", RSAUtils.encrypt(password, SLSDK
				.getInstance().getPublicKey(), "utf-8"));
		Map<String, String> header = SLHttpUtils.getHeaderParams();
		// The sign is computed over the finished params and header, so it must come after every
		// field is added.
		header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
		this.activity.sendHandlerMessage(11, this.activity
				.getString(ResourceHelper.getIdentifier(activity,
						"R.string.ml_tt_login_1")));
		boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl()
				+ "/Login", params, header);
		
		if (flag) {
			this.activity.sendHandlerMessage(13, HttpProxy
					.getResult());
		} else {
			// On failure, the game's login callback, if one is registered, gets onFailure(-1) from
			// this worker thread before the toast message is posted.
			if(MLGame.getInstance().getLoginCallback() !=null){
				MLGame.getInstance().getLoginCallback().onFailure(-1);
			}
			this.activity.sendHandlerMessage(10, activity
					.getString(ResourceHelper.getIdentifier(activity,
							"R.string.ml_tt_login_7")));
		}
		this.activity.sendHandlerMessage(12, null);
	}
}
