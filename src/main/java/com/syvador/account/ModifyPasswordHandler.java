/*
 * Runs MotifyPassword's UI work for messages from sendHandlerMessage. Code 10 shows msg.obj as a
 * toast, 11 replaces the loading dialog with one titled by msg.obj, 12 dismisses it, and both 17
 * and 18 pass the reply to handleModifyResult. Code 0 and unknown codes are ignored; codes 10, 11,
 * 17 and 18 call toString on obj, so obj must be non-null.
 */
package com.syvador.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syvador.utils.LoadingDialog;

final class ModifyPasswordHandler extends Handler{
    final MotifyPassword passwordActivity;

    ModifyPasswordHandler(MotifyPassword passwordActivity) {
        this.passwordActivity = passwordActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
            default:
                break;
            case 10:
                Toast.makeText(this.passwordActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                if(this.passwordActivity.loadingDialog != null) {
                    this.passwordActivity.loadingDialog.dismiss();
                }

                // The old dialog is dismissed either way, but no new one is shown while the
                // activity is finishing, because showing a dialog on a finishing activity's window
                // can fail.
                if(this.passwordActivity.activity != null && !this.passwordActivity.activity.isFinishing()) {
                    this.passwordActivity.loadingDialog = LoadingDialog.createLoadingDialog(this.passwordActivity, msg.obj.toString(), null, null);
                    this.passwordActivity.loadingDialog.show();
                }
                break;
            case 12:
                if(this.passwordActivity.loadingDialog != null && this.passwordActivity.loadingDialog.isShowing()) {
                    this.passwordActivity.loadingDialog.dismiss();
                }
                break;
            case 17:
            case 18:
                MotifyPassword.handleModifyResult(this.passwordActivity, msg.obj.toString());
                break;
        }

    }
}
