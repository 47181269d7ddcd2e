/*
 * Runs the password-reset request for FindPassword off the UI thread and reports back through the
 * activity's sendHandlerMessage. It builds a form from the channel id, the phone as userName, the
 * verify code and the new password, encrypted with the SDK's public key. It signs that form and
 * the default headers into X-App-Sign, then posts to the ResetPasswd path under the login URL.
 * Message 11 with a waiting text comes first, then 17 or 10, then 12 after either branch.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the verify code and the new password, RSA-encrypted; the reply goes out as 17.
 */
final class FindPasswordResetThread extends Thread {
	final FindPassword activity;

	private final String phone;
	private final String verifyCode;
	private final String newPassword;

	FindPasswordResetThread(FindPassword activity, String phone, String verifyCode, String newPassword) {
		super();
		this.activity = activity;
		this.phone = phone;
		this.verifyCode = verifyCode;
		this.newPassword = newPassword;
	}

	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(SLSDK
				.getInstance().getCurrChannel()));
		params.put("userName", phone);
		params.put("vcode", verifyCode);
		params.put(
				"password",
				RSAUtils.encrypt(newPassword, SLSDK
						.getInstance().getPublicKey(), "utf-8"));
		// The signature covers params and header as they are at this point, so every form field
		// must be in place first; X-App-Sign itself is added only after signing.
		Map<String, String> header = SLHttpUtils.getHeaderParams();
		header.put("X-App-Sign", SLHttpUtils.Sign(params,
				header, SLSDK.getInstance().getAppKey()));
		this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
		boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPasswd", params, header);
		if (flag) {
			// HttpProxy keeps the reply in one static field, so it is read straight after
			// sendPost, before another request can replace it.
			this.activity.sendHandlerMessage(17, HttpProxy.getResult());
		} else {
			this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_18")));
		}
		this.activity.sendHandlerMessage(12, null);
	}

}
