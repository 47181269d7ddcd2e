/*
 * Runs a countdown on a background thread, storing the remaining seconds in FindPassword's shared
 * countdown field and posting each value as message 14 once a second; a start of 60 posts 59 down
 * to 0.
 */
package com.syvador.account;

import android.os.SystemClock;

final  class FindPasswordCountdownThread extends Thread {
	private final int seconds;
	final FindPassword activity;

	FindPasswordCountdownThread(FindPassword activity, int seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		this.activity.countdown = seconds;
		FindPassword.onCountdownStart(activity);
		while(this.activity.countdown>0){
			this.activity.countdown--;
			activity.sendHandlerMessage(14, Integer.toString(this.activity.countdown));
			SystemClock.sleep(1000);
		}
	}

}
