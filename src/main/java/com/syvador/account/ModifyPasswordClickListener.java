/*
 * Opens the MotifyPassword screen from Login, started for result with request code 1;
 * Login.onActivityResult acts only on result code 15.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

final class ModifyPasswordClickListener implements View.OnClickListener {
    final Login loginActivity;

    ModifyPasswordClickListener(Login loginActivity) {

        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(loginActivity,MotifyPassword.class);
        loginActivity.startActivityForResult(intent, 1);
    }
}
