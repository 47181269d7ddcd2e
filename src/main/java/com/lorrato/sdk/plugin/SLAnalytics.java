package com.lorrato.sdk.plugin;

import com.lorrato.sdk.SLPluginFactory;

/**
 * Facade over the analytics plugin (plugin type 5). Inert when the plugin list names none.
 */
public class SLAnalytics {
	/** What an analytics plugin offers. */
	public interface Plugin {
		void logout();
	}

	private Plugin analyticsPlugin;
	private static SLAnalytics instance = null;

	public static SLAnalytics getInstance() {
		if (instance == null) {
			instance = new SLAnalytics();
		}
		return instance;
	}

	protected SLAnalytics() {
	}

	public void init() {
		this.analyticsPlugin = (Plugin) SLPluginFactory.getInstance().initPlugin(5);
	}

	public boolean isSupport() {
		return this.analyticsPlugin != null;
	}

	public void logout() {
		if (this.analyticsPlugin != null) {
			this.analyticsPlugin.logout();
		}
	}
}
