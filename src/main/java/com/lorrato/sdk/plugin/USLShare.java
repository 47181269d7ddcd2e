package com.lorrato.sdk.plugin;

import com.lorrato.sdk.SLPluginFactory;

/**
 * Facade over the share plugin (plugin type 4). The app calls only init; it stays inert when the
 * plugin list names none.
 */
public class USLShare {
	private Object sharePlugin;
	private static USLShare instance = null;

	public static USLShare getInstance() {
		if (instance == null) {
			instance = new USLShare();
		}
		return instance;
	}

	protected USLShare() {
	}

	public void init() {
		this.sharePlugin = SLPluginFactory.getInstance().initPlugin(4);
	}

	public boolean isSupport() {
		return this.sharePlugin != null;
	}
}
