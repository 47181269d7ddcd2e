/*
 * Handles the exit dialog's positive button with an empty onClick, so pressing it only closes the
 * dialog.
 */
package com.lorrato.sdk.syvador;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final SyvaDorSDK sdk;

	ExitCancelListener(SyvaDorSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
