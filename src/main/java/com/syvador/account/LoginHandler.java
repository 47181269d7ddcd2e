/*
 * Applies login-flow messages on the Handler's thread. Code 13 hands the server response to
 * handleLoginResult, 11 replaces the loading dialog, 12 dismisses it and 10 shows the posted text
 * as a short toast.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;
import com.syvador.utils.ResourceHelper;

final  class LoginHandler extends Handler {
	 final Login activity;

	LoginHandler(Login activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		 switch (msg.what) {
	      case 13:
	        this.activity.handleLoginResult(msg.obj.toString());
	        break;
	      case 11:
	        if (this.activity.loadingDialog != null) {
	          this.activity.loadingDialog.dismiss();
	        }
	        if (this.activity.activity == null) break;
	        if (this.activity.activity.isFinishing()) break;
	        // Unlike the other handlers, this dialog always shows the fixed ml_tt_login_1 string;
	        // the message payload is ignored.
	        this.activity.loadingDialog = LoadingDialog.createLoadingDialog(this.activity, this.activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_1")), null, null);
	        this.activity.loadingDialog.show();
	        break;
	      case 12:
	        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
	          this.activity.loadingDialog.dismiss();
	        }
	        break;
	      case 10:
	        Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		 }
	}

}
