package com.lorrato.sdk;

/**
 * A pay plugin, named for type 2 in the plugin list.
 */
public interface SLPay {
	void pay(SLPayParams params);

	boolean isSupportMethod(String methodName);
}
