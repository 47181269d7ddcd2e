/*
 * Leaves the login screen for GeneralRegist. It starts GeneralRegist with
 * FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top is reused, then finishes Login so it is
 * not kept beneath.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

final class GeneralRegistClickListener implements View.OnClickListener {
    final Login loginActivity;

    GeneralRegistClickListener(Login loginActivity) {

        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(loginActivity,GeneralRegist.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        loginActivity.startActivity(intent);
        loginActivity.finish();
    }
}
