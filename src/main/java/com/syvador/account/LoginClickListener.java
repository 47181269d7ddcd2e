/*
 * Validates the login form and starts a login. The trimmed username and password are copied into
 * Login's savedUsername and savedPassword; an empty username or password posts a code-10 message
 * (ml_tt_login_2 or ml_tt_login_3) instead of calling Login.startLogin. SLSdkUtils.isFastClick
 * drops repeated taps.
 */
package com.syvador.account;

import android.view.View;

import com.syvador.utils.ResourceHelper;
import com.syvador.utils.SLSdkUtils;

final class LoginClickListener implements View.OnClickListener {
    final Login loginActivity;

    LoginClickListener(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        if(!SLSdkUtils.isFastClick()) {
            // The saved fields are overwritten even when validation then fails.
            loginActivity.savedUsername = loginActivity.usernameEdit.getText().toString().trim();
            loginActivity.savedPassword = loginActivity.passwordEdit.getText().toString().trim();
            if(loginActivity.savedUsername != null && !"".equals(loginActivity.savedUsername)) {
                if(loginActivity.savedPassword != null && !"".equals(loginActivity.savedPassword)) {
                    Login.startLogin(loginActivity, loginActivity.savedUsername, loginActivity.savedPassword);
                } else {
                    loginActivity.sendHandlerMessage(10, loginActivity.getString(ResourceHelper.getIdentifier(loginActivity, "R.string.ml_tt_login_3")));
                }
            } else {
                loginActivity.sendHandlerMessage(10, loginActivity.getString(ResourceHelper.getIdentifier(loginActivity, "R.string.ml_tt_login_2")));
            }
        }

    }
}
