/*
 * Registers a plain username-and-password account on a background thread, posting the same message
 * sequence as the code-based registration. It sends 11 with progress text first, then 15 with the
 * server result after onRegisterSuccess, or 10 with the failure text, then 12.
 */
package com.syvador.account;

import com.syvador.utils.HttpProxy;
import com.syvador.utils.ResourceHelper;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.RSAUtils;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final  class GeneralRegistThread extends Thread {
	final GeneralRegist activity;

	private final String userName;
	private final String password;

	GeneralRegistThread(GeneralRegist activity, String userName, String password) {
		super();
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	public void run() {
	    try {
	      this.activity.sendHandlerMessage(11, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
	      Map<String, String> params = new HashMap<String, String>();
	      // The channel id comes from the activity's own field rather than from SLSDK's current
	      // channel.
	      params.put("channelId", this.activity.channelId);
	      params.put("userName", this.userName);
	      params.put("password", RSAUtils.encrypt(this.password, SLSDK.getInstance().getPublicKey(), "utf-8"));
	      Map<String, String> header = SLHttpUtils.getHeaderParams();
	      // Signing comes after all params are set, because the signature covers params and header
	      // together.
	      header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
	      boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, header);
	      if (flag) {
	        GeneralRegist.onRegisterSuccess(this.activity);
	        this.activity.sendHandlerMessage(15, HttpProxy.getResult());
	      }
	      else {
	        this.activity.sendHandlerMessage(10, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_10")));
	      }

	      this.activity.sendHandlerMessage(12, null);
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	  }

}
