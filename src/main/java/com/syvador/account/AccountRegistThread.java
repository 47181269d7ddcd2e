/*
 * Registers an account with a verification code on a background thread. It builds the request
 * fields, RSA-encrypts the password with the SDK public key, signs fields and headers, and posts
 * to the Register endpoint. The outcome goes back through the activity's sendHandlerMessage: 11
 * with the progress text, then 15 with the server result on success or 10 with the failure text,
 * and 12 after either outcome.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final  class AccountRegistThread extends Thread {
	final AccountRegist activity;

	private final String userName;
	private final String password;
	private final String verifyCode;

	AccountRegistThread(AccountRegist activity, String userName,
			String password, String verifyCode) {
		super();
		this.activity = activity;
		this.userName = userName;
		this.password = password;
		this.verifyCode = verifyCode;
	}

	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(SLSDK
				.getInstance().getCurrChannel()));
		params.put("userName", userName);
		params.put(
				"password",
				RSAUtils.encrypt(password, SLSDK
						.getInstance().getPublicKey(), "utf-8"));
		params.put("vcode", verifyCode);
		Map<String, String> header = SLHttpUtils.getHeaderParams();
		// The signature covers both params and the header map, so it is computed only after every
		// field is in place; a field added afterwards would fall outside it.
		header.put("X-App-Sign", SLHttpUtils.Sign(params,
				header, SLSDK.getInstance().getAppKey()));
		this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
		boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl()+ "/Register", params,header);
		if (flag) {
			// onRegisterSuccess runs on this worker thread before the result is posted to the
			// handler.
			AccountRegist.onRegisterSuccess(activity);
			this.activity.sendHandlerMessage(15, HttpProxy.getResult());
		} else {
			this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_10")));
		}
		this.activity.sendHandlerMessage(12, null);
	}

}
