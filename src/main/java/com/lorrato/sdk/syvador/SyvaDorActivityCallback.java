/*
 * Listens to the host activity's lifecycle for the channel but acts only in onResume; every other
 * callback is empty. onResume is gated by the static excuteOnresume flag on SyvaDorSDK and clears
 * it on the first pass, so the GDT START_APP action is logged at most once each time that flag is
 * set true.
 */
package com.lorrato.sdk.syvador;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lorrato.sdk.SLActivityCallback;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKParams;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * The channel's activity callback, registered by initSDK. The first resume reports the app start
 * to GDT when an action set id is configured.
 */
final class SyvaDorActivityCallback implements SLActivityCallback {
	final SyvaDorSDK sdk;

	SyvaDorActivityCallback(SyvaDorSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onResume() {
		// The flag is static on SyvaDorSDK, so it is shared with that class rather than held per
		// callback.
		if (!SyvaDorSDK.excuteOnresume) {
			return;
		}
		// Cleared before the id is checked, so later resumes skip even when no id is configured.
		SyvaDorSDK.excuteOnresume = false;
		SLSDKParams params = SLSDK.getInstance().getSDKParams();
		// Missing params give null, which the next check treats as not configured.
		String gdt = params == null ? null : params.getString("GDT_USER_ACTION_SET_ID");
		// An empty id also counts as not configured.
		if (gdt != null && gdt.length() > 0) {
			Log.d(sdk.TAG, "GDT START_APP");
			GDTAction.logAction("START_APP", new JSONObject());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
