/*
 * Toggles the login screen's auto-login option, updating the checkbox drawables and the persisted
 * "flag1"/"flag2" booleans in Login's preferences. Turning auto-login on also forces
 * remember-password on, because Login.onCreate only considers auto-login when remember-password is
 * set.
 */
package com.syvador.account;

import android.view.View;

import com.syvador.utils.ResourceHelper;

final class AutoLoginClickListener implements View.OnClickListener {
    final Login loginActivity;

    AutoLoginClickListener(Login loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        try {
            if(loginActivity.autoLogin) {
                loginActivity.autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(loginActivity, "R.drawable.ml_tt_check_1"));
                loginActivity.autoLogin = false;
                // Turning auto-login off leaves remember-password (flag1) as it was.
                loginActivity.prefs.edit().putBoolean("flag2", false).commit();
            } else {
                loginActivity.rememberButton.setBackgroundResource(ResourceHelper.getIdentifier(loginActivity, "R.drawable.ml_tt_check_2"));
                loginActivity.autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(loginActivity, "R.drawable.ml_tt_check_2"));
                loginActivity.rememberPassword = true;
                loginActivity.autoLogin = true;
                // Each commit writes synchronously; flag1 is read back in Login.onCreate as
                // rememberPassword and flag2 as autoLogin.
                loginActivity.prefs.edit().putBoolean("flag1", true).commit();
                loginActivity.prefs.edit().putBoolean("flag2", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
