/*
 * Password-change screen: it collects a username, the old password and a new password, rejects any
 * empty field, and runs the change on MotifyPasswordThread. handleModifyResult, reached through
 * handler codes 17 and 18, shows the outcome and closes the screen on result 200. Clicks and
 * touches on all three buttons go to one ModifyPasswordButtonClickListener and one
 * MotifyPasswordTouchListener, both given this activity. onDestroy writes a verification-code
 * deadline, vCodeLeftTimePw, into the shared AccountInfo preferences.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MotifyPassword extends MLBaseActivity {

	Button backButton;
	Button submitButton;
	Button findPasswordButton;
	EditText usernameEdit;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	private boolean vCodeTiming;
	private int vCodeSeconds;

	private SharedPreferences prefs;

	/**
	 * Replaced by handler code 11 and dismissed by code 12.
	 */
	Dialog loadingDialog;
	/**
	 * Set in onCreate; the handler checks it for isFinishing before showing a dialog.
	 */
	Activity activity;

	Handler handler = new ModifyPasswordHandler(MotifyPassword.this);

	/**
	 * Builds a Message with the code in what and the text in obj; nothing is sent if handler is
	 * null.
	 */
	final void sendHandlerMessage(int what, String msg){

		Message message = new Message();
		message.what = what;
		message.obj = msg;

		if(handler != null){
			handler.sendMessage(message);
		}
	}

	/**
	 * Expects JSON with an int "result". 200 shows ml_tt_login_20 and finishes; any other value
	 * shows the server "msg". A parse error is only logged and the screen stays open.
	 */
	static void handleModifyResult(MotifyPassword passwordActivity, String modifyResult) {
		try {
			JSONObject results = new JSONObject(modifyResult);
			int result = results.getInt("result");
			if(result == 200) {
				passwordActivity.sendHandlerMessage(10, passwordActivity.getString(ResourceHelper.getIdentifier(passwordActivity, "R.string.ml_tt_login_20")));
				// The toast is queued on the handler before finish, so it is still shown after the
				// activity closes.
				passwordActivity.finish();
			} else {
				passwordActivity.sendHandlerMessage(10, results.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the username, then the old password, then the new password; the first empty one posts
	 * its message and stops. All three values are trimmed, so surrounding spaces are not sent.
	 */
	static void submitModify(MotifyPassword passwordActivity) {
		String username = passwordActivity.usernameEdit.getText().toString().trim();
		String oldPassword = passwordActivity.oldPasswordEdit.getText().toString().trim();
		String newPassword = passwordActivity.newPasswordEdit.getText().toString().trim();
		if(username == null || "".equals(username)) {
			passwordActivity.sendHandlerMessage(10, passwordActivity.getString(ResourceHelper.getIdentifier(passwordActivity, "R.string.ml_tt_login_14")));
			return;
		}

		if(oldPassword == null || "".equals(oldPassword)) {
			passwordActivity.sendHandlerMessage(10, passwordActivity.getString(ResourceHelper.getIdentifier(passwordActivity, "R.string.ml_tt_login_15")));
			return;
		}

		if(newPassword == null || "".equals(newPassword)) {
			passwordActivity.sendHandlerMessage(10, passwordActivity.getString(ResourceHelper.getIdentifier(passwordActivity, "R.string.ml_tt_login_16")));
			return;
		}

		(new MotifyPasswordThread(passwordActivity, username, oldPassword, newPassword)).start();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_pw_setting"));

		activity = this;

		findPasswordButton = (Button)findViewById(ResourceHelper.getIdentifier(MotifyPassword.this,"R.id.btn_to_findpw"));
		backButton = (Button)findViewById(ResourceHelper.getIdentifier(MotifyPassword.this,"R.id.btn_backto_login"));
		submitButton = (Button)findViewById(ResourceHelper.getIdentifier(MotifyPassword.this,"R.id.btn_setting_submit"));
		usernameEdit = (EditText)findViewById(ResourceHelper.getIdentifier(MotifyPassword.this,"R.id.edt_setting_username"));
		oldPasswordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(MotifyPassword.this,"R.id.edt_setting_oldpw"));
		newPasswordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(MotifyPassword.this,"R.id.edt_setting_newpw"));

		// The three buttons share one listener, built in a field initializer that runs before
		// onCreate.
		backButton.setOnClickListener(clickListener);

		findPasswordButton.setOnClickListener(clickListener);

		submitButton.setOnClickListener(clickListener);

		submitButton.setOnTouchListener(touchListener);
		findPasswordButton.setOnTouchListener(touchListener);
		backButton.setOnTouchListener(touchListener);

		// Obtained last; onDestroy writes through it.
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
	}



	protected void onDestroy() {

		super.onDestroy();

		// The value is an absolute expiry time in ms. For example, 30 seconds left at time T
		// stores T + 30000; otherwise 0 is stored.
		if(vCodeTiming){
			prefs.edit().putLong("vCodeLeftTimePw", System.currentTimeMillis() + vCodeSeconds * 1000).commit();
		}
		else{
			prefs.edit().putLong("vCodeLeftTimePw", 0).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {

			// The back key is consumed, so the system back action does not close this screen.
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener clickListener = new ModifyPasswordButtonClickListener(this);

	private View.OnTouchListener touchListener = new MotifyPasswordTouchListener(this);
}
