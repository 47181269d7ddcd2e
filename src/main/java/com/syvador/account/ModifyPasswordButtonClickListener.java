/*
 * Routes taps on MotifyPassword's back, find-password and submit buttons by view id, and hands a
 * submit to MotifyPassword.submitModify.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.SLSdkUtils;

final class ModifyPasswordButtonClickListener implements View.OnClickListener {
    final MotifyPassword passwordActivity;

    ModifyPasswordButtonClickListener(MotifyPassword passwordActivity) {
        this.passwordActivity = passwordActivity;
    }

    @Override
    public final void onClick(View v) {
        // Find-password also closes this screen, so back from FindPassword skips it. Submit
        // ignores rapid repeat taps.
        if(v.getId() == this.passwordActivity.backButton.getId()) {
            this.passwordActivity.finish();
        } else if(v.getId() == this.passwordActivity.findPasswordButton.getId()) {
            Intent intent = new Intent();
            intent.setClass(this.passwordActivity, FindPassword.class);
            this.passwordActivity.startActivity(intent);
            this.passwordActivity.finish();
        } else if(v.getId() == this.passwordActivity.submitButton.getId()) {
            // isFastClick keeps one static timestamp for every caller, so a tap here within a
            // second of an accepted tap on any other SDK screen is also dropped.
            if(!SLSdkUtils.isFastClick()) {
                MotifyPassword.submitModify(this.passwordActivity);
            }
        }

    }
}
