/*
 * Handles messages from GeneralRegistThread on the Handler's thread. Code 15 logs the server
 * response and forwards it to GeneralRegist.handleRegisterResult. Code 11 swaps in a loading
 * dialog showing the posted text, 12 dismisses it and 10 shows the posted text as a short toast.
 * Other codes are ignored.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

final  class GeneralRegistHandler extends Handler {
	final GeneralRegist activity;

	GeneralRegistHandler(GeneralRegist activity) {
		this.activity = activity;
	}

	 public void handleMessage(Message msg) {
		 switch (msg.what) {
	      case 15:
	        Log.d("Regist", msg.obj.toString());
	        GeneralRegist.handleRegisterResult(this.activity, msg.obj.toString());
	        break;
	      case 11:
	        if (this.activity.loadingDialog != null) {
	          this.activity.loadingDialog.dismiss();
	        }
	        // A null or finishing activity gets no new dialog, though the old one has already been
	        // dismissed above.
	        if (this.activity.activity == null) break;
	        if (this.activity.activity.isFinishing()) break;
	        this.activity.loadingDialog = LoadingDialog.createLoadingDialog(this.activity, msg.obj.toString(), null, null);
	        this.activity.loadingDialog.show();
	        break;
	      case 12:
	        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
	          this.activity.loadingDialog.dismiss();
	        }
	        break;
	      case 10:
	        Toast.makeText( this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			
		 }
	 }
}
