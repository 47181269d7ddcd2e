/*
 * Posts the reset code request to the login server's /SendCode off the main thread and reports to
 * FindPassword only through its handler: 11 with a loading text first, then 16 with the reply or
 * 10 with a failure text, then 12.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to text a reset verify code to the account's phone; the reply goes out as 16.
 */
final class FindPasswordCodeThread extends Thread {
	final FindPassword activity;

	private final String phone;

	FindPasswordCodeThread(FindPassword activity, String phone) {
		super();
		this.activity = activity;
		this.phone = phone;
	}

	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelId", Integer.toString(SLSDK
				.getInstance().getCurrChannel()));
		params.put("phone", phone);
		// "find" marks a reset; AccountRegistCodeThread posts to the same endpoint with "reg".
		params.put("type", "find");
		Map<String, String> header = SLHttpUtils.getHeaderParams();
		// Signed once params and headers are complete, timestamp included; adding an entry
		// afterwards would break the match.
		header.put("X-App-Sign", SLHttpUtils.Sign(params,
				header, SLSDK.getInstance().getAppKey()));
		this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
		boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendCode", params, header);
		if (flag) {
			// The raw reply text is passed on unparsed; FindPassword.handleCodeResult reads result
			// and msg from it.
			this.activity.sendHandlerMessage(16, HttpProxy.getResult());
		} else {
			this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_18")));
		}
		this.activity.sendHandlerMessage(12, null);
	}

}
