/*
 * Runnable that retries USLUser.login when a delayed Handler post fires.
 */
package com.lorrato.sdk.plugin;

final class LoginDelayTask implements Runnable {
	final USLUser owner;

	LoginDelayTask(USLUser owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.login();
	}
}
