/*
 * Handles the exit dialog's neutral button: it finishes SLSDK's current activity, then ends the
 * whole process with System.exit(0).
 */
package com.lorrato.sdk.syvador;

import android.content.DialogInterface;

import com.lorrato.sdk.SLSDK;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SyvaDorSDK sdk;

	ExitConfirmListener(SyvaDorSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SLSDK.getInstance().getContext().finish();
		System.exit(0);
	}
}
