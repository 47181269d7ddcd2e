/*
 * Routes the game's account calls to one SLUser plugin and mirrors most of them to SLDataReport.
 * init must run first: until then the plugin is null, every call does nothing and isSupport
 * returns false; afterwards it is the factory's plugin or SLSimpleDefaultUser. Each mirrored call
 * forwards to the plugin first, then calls the same-named SLDataReport method only when
 * SLDataReport.isSupport accepts that name. login waits for SLSDK's public key by rescheduling
 * itself through LoginDelayTask.
 */
package com.lorrato.sdk.plugin;

import android.os.Handler;

import com.lorrato.sdk.SLPluginFactory;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLUser;
import com.lorrato.sdk.SLUserExtraData;
import com.lorrato.sdk.impl.SLSimpleDefaultUser;

public class USLUser {
	private SLUser userPlugin;
	private static USLUser instance = null;

	public static USLUser getInstance() {
		if (instance == null) {
			instance = new USLUser();
		}
		return instance;
	}

	protected USLUser() {
	}

	public void customExtraData(String key) {
		if (this.userPlugin != null) {
			this.userPlugin.customExtraData(key);
			if (SLDataReport.getInstance().isSupport("customExtraData")) {
				SLDataReport.getInstance().customExtraData(key);
			}
		}
	}

	public void exit() {
		if (this.userPlugin != null) {
			this.userPlugin.exit();
			if (SLDataReport.getInstance().isSupport("exit")) {
				SLDataReport.getInstance().exit();
			}
		}
	}

	public void init() {
		// Plugin type 1 is requested; a null result falls back to the default user, so after init
		// every method reaches a plugin.
		this.userPlugin = ((SLUser) SLPluginFactory.getInstance().initPlugin(1));
		if (this.userPlugin == null)
			this.userPlugin = new SLSimpleDefaultUser();
	}

	public boolean isSupport(String functionName) {
		if (this.userPlugin == null) {
			return false;
		}
		return this.userPlugin.isSupportMethod(functionName);
	}

	public void login() {
		if (this.userPlugin != null) {
			String key = SLSDK.getInstance().getPublicKey();
			// 公钥未就绪时延迟 3 秒重试
			if (key == null) {
				// Handler() binds to the calling thread's Looper, so login must run on a thread
				// that has one; the task calls login() again, which repeats until the key is
				// non-null.
				new Handler().postDelayed(new LoginDelayTask(this), 3000L);
			} else {
				userPlugin.login();
				if (SLDataReport.getInstance().isSupport("login")) {
					SLDataReport.getInstance().login();
				}
			}
		}
	}

	/**
	 * 登陆接口调用
	 */
	public void login(String account) {
		// Unlike login(), this variant neither waits for the public key nor reports to
		// SLDataReport.
		if (this.userPlugin != null) {
			this.userPlugin.loginCustom(account);
		}
	}

	public void loginResponse(String data) {
		if (this.userPlugin != null) {
			this.userPlugin.loginResponse(data);
			if (SLDataReport.getInstance().isSupport("loginResponse")) {
				SLDataReport.getInstance().loginResponse(data);
			}
		}
	}

	public void logout() {
		if (this.userPlugin != null) {
			this.userPlugin.logout();
			if (SLDataReport.getInstance().isSupport("logout")) {
				SLDataReport.getInstance().logout();
			}
		}
	}

	public void postGiftCode(String giftCode) {
		if (this.userPlugin != null)
			this.userPlugin.postGiftCode(giftCode);
	}

	public void showAccountCenter() {
		if (this.userPlugin != null) {
			this.userPlugin.showAccountCenter();
		}
	}

	public void submitExtraData(SLUserExtraData extraData) {
		if (this.userPlugin != null) {
			this.userPlugin.submitExtraData(extraData);
			if (SLDataReport.getInstance().isSupport("submitExtraData")) {
				SLDataReport.getInstance().submitExtraData(extraData);
			}
		}
	}

	public void switchLogin() {
		if (this.userPlugin != null) {
			this.userPlugin.switchLogin();
			if (SLDataReport.getInstance().isSupport("switchLogin")) {
				SLDataReport.getInstance().switchLogin();
			}
		}
	}
}
