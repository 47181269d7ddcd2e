package com.lorrato.sdk.plugin;

import com.lorrato.sdk.SLPluginFactory;

/**
 * Facade over the push plugin (plugin type 3). The app calls only init; it stays inert when the
 * plugin list names none.
 */
public class USLPush {
	private Object pushPlugin;
	private static USLPush instance = null;

	public static USLPush getInstance() {
		if (instance == null) {
			instance = new USLPush();
		}
		return instance;
	}

	protected USLPush() {
	}

	public void init() {
		this.pushPlugin = SLPluginFactory.getInstance().initPlugin(3);
	}

	public boolean isSupport() {
		return this.pushPlugin != null;
	}
}
