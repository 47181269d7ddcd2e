/*
 * Closes the Login activity when a local broadcast with action receiver_action_finish_login
 * arrives. Login registers it with LocalBroadcastManager in onCreate and unregisters it in
 * onDestroy.
 */
package com.syvador.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class FinishLoginReceiver extends BroadcastReceiver {
    final Login loginActivity;

    FinishLoginReceiver(Login loginActivity) {

        this.loginActivity = loginActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("LOGIN", "FinishLoginActivityRecevier");
        // Compares against the same literal as Login.RECEIVER_ACTION_FINISH_LOGIN, so the two must
        // change together.
        if("receiver_action_finish_login".equals(intent.getAction())) {
            this.loginActivity.finish();
        }

    }
}
