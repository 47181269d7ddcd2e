/*
 * Dispatches AccountRegist's UI messages on the handler's looper, so results from other threads
 * can update views and dialogs. It reads and replaces the activity's loadingDialog field and
 * checks its activity field before showing a new dialog; code 0 and unknown codes are ignored.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

/**
 * Bound to the looper of the thread that constructs it. Codes: 10 toast, 11 replace the loading
 * dialog, 12 dismiss it, 14 updateCountdown, 15 and 16 pass the server reply on.
 */
final class RegistHandler extends Handler{
    final AccountRegist registActivity;

    RegistHandler(AccountRegist registActivity) {

        this.registActivity = registActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
            default:
                break;
            case 10:
                Toast.makeText(registActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                if(this.registActivity.loadingDialog != null) {
                    this.registActivity.loadingDialog.dismiss();
                }

                // The old dialog is dismissed either way, but no new one is shown once the
                // activity is finishing.
                if(this.registActivity.activity != null && !this.registActivity.activity.isFinishing()) {
                    this.registActivity.loadingDialog = LoadingDialog.createLoadingDialog(this.registActivity, msg.obj.toString(), null, null);
                    this.registActivity.loadingDialog.show();
                }
                break;
            case 12:
                if(this.registActivity.loadingDialog != null && this.registActivity.loadingDialog.isShowing()) {
                    this.registActivity.loadingDialog.dismiss();
                }
                break;
            case 14:
                // obj must be the decimal text of an int, for example "59"; any other text makes
                // parseInt throw NumberFormatException here.
                AccountRegist.updateCountdown(this.registActivity, Integer.parseInt(msg.obj.toString()));
                break;
            case 15:
                // The raw reply is logged before it is parsed, for codes 15 and 16 alike.
                Log.d("Regist", msg.obj.toString());
                AccountRegist.handleRegisterResult(this.registActivity, msg.obj.toString());
                break;
            case 16:
                Log.d("Regist", msg.obj.toString());
                AccountRegist.handleCodeResult(this.registActivity, msg.obj.toString());
                break;
        }

    }
}
