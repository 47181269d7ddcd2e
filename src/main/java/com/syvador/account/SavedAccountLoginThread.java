/*
 * Logs in again with the savedUsername and savedPassword the Login activity holds, following the
 * same request and message sequence as a typed login. It posts 11, then 13 with the response, or
 * 10 with an error after the failure callback, then 12.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final  class SavedAccountLoginThread extends Thread {
	
	final Login activity;

	SavedAccountLoginThread(Login activity) {
		this.activity = activity;
	}

	public void run() {
		// loginEnabled is checked once when the thread starts; if it is false, the thread exits
		// without any request or message.
		if (this.activity.loginEnabled) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("channelId", Integer.toString(SLSDK
					.getInstance().getCurrChannel()));
			params.put("userName", this.activity.savedUsername);
			params.put(
					"password",
					RSAUtils.encrypt(this.activity.savedPassword, SLSDK
							.getInstance().getPublicKey(), "utf-8"));
			Map<String, String> header = SLHttpUtils.getHeaderParams();
			// The signature is computed after all params are added, since it covers params and
			// header together.
			header.put("X-App-Sign", SLHttpUtils.Sign(params,
					header, SLSDK.getInstance().getAppKey()));
			this.activity.sendHandlerMessage(11, this.activity
					.getString(ResourceHelper.getIdentifier(activity,
							"R.string.ml_tt_login_1")));
			boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl()
					+ "/Login", params,header);
			if (flag) {
				this.activity.sendHandlerMessage(13, HttpProxy
						.getResult());
			} else {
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

}
