package com.lorrato.sdk.plugin;

import com.lorrato.sdk.SLPluginFactory;
import com.lorrato.sdk.SLUserExtraData;

/**
 * Facade over the data report plugin (plugin type 7), which USLUser tells of each user call the
 * plugin supports. Inert when the plugin list names none.
 */
public class SLDataReport {
	/** What a data report plugin offers. */
	public interface Plugin {
		boolean isSupportMethod(String methodName);

		void login();

		void loginResponse(String data);

		void switchLogin();

		void logout();

		void exit();

		void submitExtraData(SLUserExtraData extraData);

		void customExtraData(String key);
	}

	private Plugin reportPlugin;
	private static SLDataReport instance = null;

	public static SLDataReport getInstance() {
		if (instance == null) {
			instance = new SLDataReport();
		}
		return instance;
	}

	protected SLDataReport() {
	}

	public void init() {
		this.reportPlugin = (Plugin) SLPluginFactory.getInstance().initPlugin(7);
	}

	/**
	 * False before init() and when there is no plugin.
	 */
	public boolean isSupport(String functionName) {
		return this.reportPlugin != null && this.reportPlugin.isSupportMethod(functionName);
	}

	public void login() {
		if (this.reportPlugin != null) {
			this.reportPlugin.login();
		}
	}

	public void loginResponse(String data) {
		if (this.reportPlugin != null) {
			this.reportPlugin.loginResponse(data);
		}
	}

	public void switchLogin() {
		if (this.reportPlugin != null) {
			this.reportPlugin.switchLogin();
		}
	}

	public void logout() {
		if (this.reportPlugin != null) {
			this.reportPlugin.logout();
		}
	}

	public void exit() {
		if (this.reportPlugin != null) {
			this.reportPlugin.exit();
		}
	}

	public void submitExtraData(SLUserExtraData extraData) {
		if (this.reportPlugin != null) {
			this.reportPlugin.submitExtraData(extraData);
		}
	}

	public void customExtraData(String key) {
		if (this.reportPlugin != null) {
			this.reportPlugin.customExtraData(key);
		}
	}
}
