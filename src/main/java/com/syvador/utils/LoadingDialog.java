/*
 * Builds a non-cancelable dialog from the ml_loading_dialog layout that shows the given message;
 * the caller shows and dismisses it.
 */
package com.syvador.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The SDK's loading dialog: a message, and a button with the second text when a listener is given.
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String message, String buttonText,
			View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceHelper.getIdentifier(context, "R.layout.ml_loading_dialog"));
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_loading_text"));
		text.setText(message);
		Button button = (Button) dialog.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_loading_button"));
		// With a null listener, buttonText is ignored and the button keeps the layout's own text
		// and visibility. Since back cannot cancel this dialog, a given listener has to dismiss
		// it.
		if (listener != null) {
			button.setText(buttonText);
			button.setOnClickListener(listener);
			button.setVisibility(View.VISIBLE);
		}
		return dialog;
	}
}
