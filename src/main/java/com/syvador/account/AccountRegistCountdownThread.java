/*
 * Runs a countdown on a background thread, writing the remaining seconds into the activity's
 * shared countdown field and posting each value as message 14 once a second; a start of 60 posts
 * 59 down to 0.
 */
package com.syvador.account;

import android.os.SystemClock;

final  class AccountRegistCountdownThread extends Thread {
	final AccountRegist activity;

	private final int seconds;
	
	AccountRegistCountdownThread(AccountRegist activity, int seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		activity.countdown = seconds;

		AccountRegist.onCountdownStart(this.activity);
		while(activity.countdown>0){
			activity.countdown--;
			activity.sendHandlerMessage(14, Integer.toString(activity.countdown));
			SystemClock.sleep(1000);
		}
	}

}
