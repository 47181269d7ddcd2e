/*
 * Dialog click listener that, for any button, dismisses the dialog and then starts
 * RealNameActivity from the activity SLSDK.init stored, which is null until init runs.
 */
package com.lorrato;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorrato.sdk.SLSDK;

final class RealNameDialogListener implements DialogInterface.OnClickListener
{
	final SLOrderTask task;
	
	RealNameDialogListener(SLOrderTask task)
	{
		this.task = task;
	}
	
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
		Intent intent = new Intent(SLSDK.getInstance().getContext(), RealNameActivity.class);
		SLSDK.getInstance().getContext().startActivity(intent);
	}
}
