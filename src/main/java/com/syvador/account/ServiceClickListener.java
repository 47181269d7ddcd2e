/*
 * Opens the ServiceGame agreement page on top of Login, with no result expected and Login left in
 * place below it.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

final class ServiceClickListener implements View.OnClickListener {
    final Login loginActivity;

    ServiceClickListener(Login loginActivity) {

        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {

        Intent intent = new Intent(loginActivity,ServiceGame.class);
        loginActivity.startActivity(intent);
    }
}
