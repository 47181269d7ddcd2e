package com.syvador.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the SDK. The activity hands its onRequestPermissionsResult on through
 * SLSDK, and the answer goes to the callback of the last request.
 */
public class PermissionManager {

	/** The answer to askForPermission. */
	public interface PermissionCallback {
		void onGranted();

		void onDenied(String[] permissions);
	}

	/** Apart from the host activity's own request code 1. */
	static final int REQUEST_CODE = 1001;
	private static PermissionCallback pending;

	private static boolean granted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The permissions init needs: phone state and external storage.
	 */
	public static boolean checkBasePermission(Context context) {
		return granted(context, "android.permission.READ_PHONE_STATE")
				&& granted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/**
	 * Requests those of the permissions not granted yet; with none missing the callback hears
	 * onGranted at once.
	 */
	public static void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (!granted(activity, permission)) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callback.onGranted();
			return;
		}
		pending = callback;
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
	}

	/**
	 * Ignores other request codes. An empty result (an interrupted request) counts as denied.
	 */
	public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || pending == null) {
			return;
		}
		PermissionCallback callback = pending;
		pending = null;
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty() && permissions.length > 0) {
			callback.onGranted();
		} else {
			callback.onDenied(denied.toArray(new String[0]));
		}
	}
}
