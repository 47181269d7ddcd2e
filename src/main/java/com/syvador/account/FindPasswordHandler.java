/*
 * Applies results from FindPassword's worker threads on the thread that owns this Handler,
 * dispatching on msg.what. Codes 16, 17 and 18 pass the string payload to FindPassword's static
 * result methods, and 14 updates the countdown. Code 11 replaces the loading dialog, 12 dismisses
 * it and 10 shows a short toast.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

final  class FindPasswordHandler extends Handler {
	final FindPassword activity;

	FindPasswordHandler(FindPassword activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {

			case 18:
			case 17: {
						FindPassword.handleResult(this.activity, msg.obj.toString());
						break;
			}
			case 16: {
						FindPassword.handleCodeResult(this.activity, msg.obj.toString());
						break;
			}
			case 14: {
						// The payload is the decimal string posted by the countdown thread, parsed
						// back to an int.
						FindPassword.updateCountdown(this.activity, Integer.parseInt(msg.obj
						.toString()));
						break;
			}
			case 11: {
				if (this.activity.loadingDialog != null) {
							this.activity.loadingDialog.dismiss();
				}
				// The previous dialog was already dismissed above; a new one is created only while
				// the activity reference is non-null and not finishing.
				if ((this.activity.activity == null)
							|| (this.activity.activity.isFinishing()))
					break;
				this.activity.loadingDialog = LoadingDialog.createLoadingDialog(
							this.activity, msg.obj.toString(), null, null);
					this.activity.loadingDialog.show();
					break;
			}
			case 12: {
				if ((this.activity.loadingDialog != null)
							&& (this.activity.loadingDialog.isShowing())) {
							this.activity.loadingDialog.dismiss();
				}
				break;
			}
			case 10:
					Toast.makeText( this.activity, msg.obj.toString(),  Toast.LENGTH_SHORT).show();
			
			default:
					break;
		}
	}

}
