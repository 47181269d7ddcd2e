package com.lorrato.sdk.plugin;

import com.lorrato.sdk.SLPluginFactory;

/**
 * Facade over the download plugin (plugin type 6). The app calls only init; it stays inert when the
 * plugin list names none.
 */
public class USLDownload {
	private Object downloadPlugin;
	private static USLDownload instance = null;

	public static USLDownload getInstance() {
		if (instance == null) {
			instance = new USLDownload();
		}
		return instance;
	}

	protected USLDownload() {
	}

	public void init() {
		this.downloadPlugin = SLPluginFactory.getInstance().initPlugin(6);
	}

	public boolean isSupport() {
		return this.downloadPlugin != null;
	}
}
