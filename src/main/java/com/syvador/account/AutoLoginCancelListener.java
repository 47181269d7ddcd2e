/*
 * Cancels an automatic login when its button is tapped. It stops the pending login through
 * Login.cancelAutoLogin, persists flag2 as false, resets the auto-login checkbox to the unchecked
 * drawable and closes the loading dialog if it is showing.
 */
package com.syvador.account;

import android.view.View;

import com.syvador.utils.ResourceHelper;

final  class AutoLoginCancelListener implements View.OnClickListener {
	 final Login activity;

	AutoLoginCancelListener(Login activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Login.cancelAutoLogin(this.activity);
		activity.prefs.edit().putBoolean("flag2", false).commit();
		activity.autoLoginButton.setBackgroundResource(
				ResourceHelper.getIdentifier(
						this.activity, "R.drawable.ml_tt_check_1"));
		if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
			this.activity.loadingDialog.dismiss();
		}
	}

}
