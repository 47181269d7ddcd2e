/*
 * Adapts SLUser to the SyvaDorSDK singleton: login, loginResponse, switchLogin, logout and exit
 * forward to it, and the other five methods do nothing. isSupportMethod names exactly the five
 * forwarding methods.
 */
package com.lorrato.sdk.syvador;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLUser;
import com.lorrato.sdk.SLUserExtraData;

/**
 * The channel's user plugin (type 1 in the plugin list). USLUser.init creates it, which starts the
 * channel SDK with the SDK's activity and settings.
 */
public class SyvaDorUser implements SLUser {
	/**
	 * Field initializers run before the constructor body, so sdk is already set when initSDK is
	 * called.
	 */
	private final SyvaDorSDK sdk = SyvaDorSDK.getInstance();

	public SyvaDorUser() {
		// Context and params are read from SLSDK at the moment this plugin is constructed.
		sdk.initSDK(SLSDK.getInstance().getContext(), SLSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		sdk.login();
	}

	@Override
	public void loginCustom(String account) {
	}

	@Override
	public void loginResponse(String data) {
		sdk.loginResponse(data);
	}

	@Override
	public void switchLogin() {
		sdk.switchLogin();
	}

	@Override
	public void logout() {
		sdk.logout();
	}

	@Override
	public void exit() {
		sdk.exit();
	}

	@Override
	public void showAccountCenter() {
	}

	@Override
	public void submitExtraData(SLUserExtraData extraData) {
	}

	@Override
	public void postGiftCode(String giftCode) {
	}

	@Override
	public void customExtraData(String key) {
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Keep this list in step with the methods that forward to the SDK.
		return "login".equals(methodName) || "loginResponse".equals(methodName) || "switchLogin".equals(methodName)
				|| "logout".equals(methodName) || "exit".equals(methodName);
	}
}
