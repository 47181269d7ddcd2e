/*
 * Changes a password on a background thread. The current and new passwords are each RSA-encrypted
 * with the SDK public key and sent with the username and channel id to the Passwd endpoint under a
 * signed header. The outcome goes through the activity's sendHandlerMessage: 11 before the
 * request, then 17 with the server response or 10 with an error text, and 12 last.
 */
package com.syvador.account;

import android.util.Log;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final  class MotifyPasswordThread extends Thread {
	
	final MotifyPassword activity;
	private final String userName;
	private final String password;
	private final String newPassword;
	
	MotifyPasswordThread(MotifyPassword activity, String userName,
			String password, String newPassword) {
		super();
		this.activity = activity;
		this.userName = userName;
		this.password = password;
		this.newPassword = newPassword;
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
		
		// Both passwords are encrypted separately with the same key, so the server receives two
		// ciphertexts.
		params.put(
				"npassword",
				RSAUtils.encrypt(newPassword, SLSDK
						.getInstance().getPublicKey(), "utf-8"));
		Map<String, String> header = SLHttpUtils.getHeaderParams();
		// The sign is computed after npassword is added, so the new password field is covered too.
		header.put("X-App-Sign", SLHttpUtils.Sign(params,
				header, SLSDK.getInstance().getAppKey()));
		this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
		boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Passwd", params,header);
		// Logs the boolean outcome of the post at error level before branching on it.
		Log.e("ACME", "flag:" + flag);
		if (flag) {
			this.activity.sendHandlerMessage(17, HttpProxy.getResult());
		} else {
			this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_17")));
		}
		this.activity.sendHandlerMessage(12, null);
	}

}
