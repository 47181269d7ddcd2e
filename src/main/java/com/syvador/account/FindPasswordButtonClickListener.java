/*
 * One click listener shared by the four buttons of FindPassword, choosing the action by comparing
 * the clicked view's id with each button's id.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.SLSdkUtils;

final  class FindPasswordButtonClickListener implements View.OnClickListener {
	final FindPassword activity;

	FindPasswordButtonClickListener(FindPassword activity) {
		this.activity = activity;
	}

	/**
	 * Back finishes; modify-password replaces this screen; code and submit go through isFastClick,
	 * so a double tap starts one request.
	 */
	public void onClick(View v) {
		// Ids are compared, so the buttons need distinct ids; a view matching none of the four
		// does nothing.
		if (v.getId() == this.activity.backButton.getId()) {
			this.activity.finish();

		} else if (v.getId() == this.activity.modifyPasswordButton.getId()) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MotifyPassword.class);
			this.activity.startActivity(intent);
			// Finished right after the start, so this screen is not left under the new one.
			this.activity.finish();

		} else if (v.getId() == this.activity.codeButton.getId()) {
			if (!SLSdkUtils.isFastClick()) {
				FindPassword.requestVerifyCode(this.activity);
			}
		} else if (v.getId() == this.activity.submitButton.getId()) {
			if (!SLSdkUtils.isFastClick()) {
				FindPassword.resetPassword(this.activity);
			}
		}
	}

}
