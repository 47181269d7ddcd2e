/*
 * Lazily created singleton that holds the type-2 pay plugin and starts server orders. init must
 * run after the plugin list is loaded. pay is silently dropped while no plugin is held. toGetOrder
 * hands ordering to SLOrderTask on the thread pool.
 */
package com.lorrato;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorrato.sdk.SLPay;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLPluginFactory;

import java.util.Map;

/**
 * Facade over the pay plugin. pay does nothing until init() has found one.
 */
public class SLGamePay {
	private SLPay payPlugin;
	private static SLGamePay instance = null;

	public static SLGamePay getInstance() {
		if (instance == null) {
			instance = new SLGamePay();
		}
		return instance;
	}

	private SLGamePay() {
	}

	public void init() {
		// Null when no type-2 plugin is listed or its class fails to load.
		this.payPlugin = (SLPay) SLPluginFactory.getInstance().initPlugin(2);
	}

	public void pay(Activity activity, SLPayParams params) {
		if (this.payPlugin != null) {
			this.payPlugin.pay(params);
		}
	}

	// 向服务器下单
	public void toGetOrder(Activity activity, SLPayParams params, Map ext) {
		new SLOrderTask(activity, params, ext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
