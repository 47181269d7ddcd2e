/*
 * Toggles the remember-password option on the login screen, updating the checkbox image, the
 * activity's in-memory flags and the persisted prefs together.
 */
package com.syvador.account;

import android.view.View;

import com.syvador.utils.ResourceHelper;

final class RememberPasswordClickListener implements View.OnClickListener {
	 final Login activity;

	RememberPasswordClickListener(Login activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	    try {
	      // Unchecking remember also clears auto-login, both in memory and as flag2, and shows its
	      // checkbox unchecked. Checking remember sets only rememberPassword and flag1 and leaves
	      // the auto-login state untouched.
	      if (this.activity.rememberPassword) {
	        this.activity.rememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.ml_tt_check_1"));
	        this.activity.autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.ml_tt_check_1"));
	        this.activity.rememberPassword = false;
	        this.activity.autoLogin = false;
	        activity.prefs.edit().putBoolean("flag1", false).commit();
	        activity.prefs.edit().putBoolean("flag2", false).commit();
	      } else {
	        this.activity.rememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.ml_tt_check_2"));
	        this.activity.rememberPassword = true;
	        activity.prefs.edit().putBoolean("flag1", true).commit();
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
}
