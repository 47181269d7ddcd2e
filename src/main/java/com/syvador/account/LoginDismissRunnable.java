/*
 * Dismisses the login loading dialog if it is showing, then starts the automatic login only when
 * the activity's loginEnabled flag is set.
 */
package com.syvador.account;

final  class LoginDismissRunnable implements Runnable {
	final Login activity;

	LoginDismissRunnable(Login activity) {
		this.activity = activity;
	}

	public void run() {
		if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
			this.activity.loadingDialog.dismiss();
		}
		if (this.activity.loginEnabled)
			Login.startAutoLogin(this.activity);
	}

}
