/*
 * Builds notice dialogs from layout resources looked up by name. The Builder collects a layout, an
 * optional title and message, and the confirm and cancel listeners. create() passes the stored
 * title on and createCommon() passes null, which hides the title view. Both end in build, which
 * inflates the layout, fills in the texts and wires the two buttons.
 */
package com.syvador.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The SDK's notice dialog: a layout found by name, an optional message, a confirm and a cancel
 * button (ids ml_dialog_confirm, ml_dialog_cancel). The listeners dismiss it themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private final String title;
		private String message;
		private String layout = "R.layout.ml_custom_dialog";
		private DialogInterface.OnClickListener confirmListener;
		private DialogInterface.OnClickListener cancelListener;

		public Builder(Context context) {
			this(context, null, null);
		}

		/**
		 * For create(): the default layout with this title (hidden when null) and message.
		 */
		public Builder(Context context, String title, String message) {
			this.context = context;
			this.title = title;
			this.message = message;
		}

		/**
		 * For createCommon(): the layout by name ("R.layout.x"); an empty message keeps the
		 * layout's own text.
		 */
		public Builder setLayoutAndMessage(String layout, String message) {
			this.layout = layout;
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
			this.confirmListener = confirm;
			this.cancelListener = cancel;
			return this;
		}

		public CustomDialog createCommon() {
			return build(null);
		}

		public CustomDialog create() {
			return build(this.title);
		}

		private CustomDialog build(String title) {
			final CustomDialog dialog = new CustomDialog(this.context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(ResourceHelper.getIdentifier(this.context, this.layout));
			// The title view is null-checked, so a layout may lack it. The message view (when a
			// message is set) and both button ids are not checked, so every layout used must
			// contain them or build fails with a NullPointerException.
			TextView titleView = (TextView) dialog.findViewById(ResourceHelper.getIdentifier(this.context, "R.id.ml_dialog_title"));
			if (titleView != null) {
				titleView.setText(title);
				titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			}
			// A null or empty message skips setText, leaving whatever text the layout declares.
			if (this.message != null && this.message.length() > 0) {
				((TextView) dialog.findViewById(ResourceHelper.getIdentifier(this.context, "R.id.ml_dialog_message"))).setText(this.message);
			}
			bind(dialog, "R.id.ml_dialog_confirm", this.confirmListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, "R.id.ml_dialog_cancel", this.cancelListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * With a listener, the tap calls it with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE
		 * as which, the same values an AlertDialog passes, and the listener must close the dialog
		 * itself. With no listener, the tap only dismisses it.
		 */
		private void bind(final CustomDialog dialog, String id, final DialogInterface.OnClickListener listener, final int which) {
			dialog.findViewById(ResourceHelper.getIdentifier(this.context, id)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
