/*
 * Opens the FindPassword screen from Login, started for result with request code 1;
 * Login.onActivityResult ignores the request code and acts only on result code 15.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

final class FindPasswordClickListener implements View.OnClickListener {
    final Login loginActivity;

    FindPasswordClickListener(Login loginActivity) {

        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(loginActivity,FindPassword.class);
        loginActivity.startActivityForResult(intent, 1);
    }
}
