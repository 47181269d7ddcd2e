/*
 * Routes clicks on the account-registration screen by comparing the clicked view's id with the
 * activity's buttons. Two buttons switch to GeneralRegist or Login and finish this screen. The
 * code and register buttons call static AccountRegist actions, guarded against rapid repeat taps.
 * The service button opens ServiceGame on top without finishing this one.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.SLSdkUtils;

final  class AccountRegistClickListener implements View.OnClickListener {

	 final AccountRegist activity;

	AccountRegistClickListener(AccountRegist activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == this.activity.generalRegistButton.getId()) {
			Intent intent = new Intent();
			intent.setClass(activity, GeneralRegist.class);
			this.activity.startActivity(intent);
			this.activity.finish();
			
		} else if (v.getId() == this.activity.codeButton.getId()) {
			// isFastClick filters repeated taps, so a double tap does not send two
			// verification-code requests.
			if (!SLSdkUtils.isFastClick()) {
				AccountRegist.requestVerifyCode(this.activity);
			}

		} else if (v.getId() == this.activity.registerButton.getId()) {
			if (!SLSdkUtils.isFastClick()) {
				AccountRegist.register(this.activity);
			}

		} else if (v.getId() == this.activity.loginButton.getId()) {
			Intent intent = new Intent(this.activity,
					Login.class);
			this.activity.startActivity(intent);
			this.activity.finish();

		} else if(v.getId() == this.activity.serviceButton.getId()){
			
			Intent intent = new Intent(this.activity,
					ServiceGame.class);
			this.activity.startActivity(intent);

		}
	}

	

}
