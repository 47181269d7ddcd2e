package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/**
 * Password reset with a verify code sent to the account's phone. The reset reply logs in: it goes
 * back to Login as result 15.
 */
public class FindPassword extends MLBaseActivity {

	Button backButton;
	Button modifyPasswordButton;
	Button codeButton;
	Button submitButton;
	EditText phoneEdit;
	EditText codeEdit;
	EditText passwordEdit;

	/** Seconds left before another code may be asked for; the countdown thread counts it down. */
	volatile int countdown;

	Dialog loadingDialog;
	Activity activity;

	Handler handler = new FindPasswordHandler(FindPassword.this);

	final void sendHandlerMessage(int what, String msg){

		Message message = new Message();
		message.what = what;
		message.obj = msg;

		if(handler != null){
			handler.sendMessage(message);
		}
	}

	static void requestVerifyCode(FindPassword find) {
		String phone = find.phoneEdit.getText().toString().trim();
		if("".equals(phone)) {
			find.sendHandlerMessage(10, find.getString(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_11")));
			return;
		}
		new FindPasswordCodeThread(find, phone).start();
	}

	/**
	 * Fields are trimmed and checked in order; only the first empty one is reported.
	 */
	static void resetPassword(FindPassword find) {
		String phone = find.phoneEdit.getText().toString().trim();
		String code = find.codeEdit.getText().toString().trim();
		String password = find.passwordEdit.getText().toString().trim();
		if("".equals(phone)) {
			find.sendHandlerMessage(10, find.getString(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_11")));
			return;
		}
		if("".equals(code)) {
			find.sendHandlerMessage(10, find.getString(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_12")));
			return;
		}
		if("".equals(password)) {
			find.sendHandlerMessage(10, find.getString(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_16")));
			return;
		}
		new FindPasswordResetThread(find, phone, code, password).start();
	}

	/**
	 * Called on the countdown thread: shows the starting count at once.
	 */
	static void onCountdownStart(FindPassword find) {
		find.sendHandlerMessage(14, Integer.toString(find.countdown));
	}

	/**
	 * While seconds are left the code button shows them and is disabled; at 0 it is enabled again.
	 */
	static void updateCountdown(FindPassword find, int seconds) {
		if(seconds > 0) {
			find.codeButton.setEnabled(false);
			find.codeButton.setText(find.getString(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_19"), seconds));
		} else {
			find.codeButton.setEnabled(true);
			find.codeButton.setText(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_13"));
		}
	}

	/**
	 * The verify-code reply: 200 starts the 60 second countdown; otherwise the msg shows.
	 */
	static void handleCodeResult(FindPassword find, String codeResult) {
		try {
			JSONObject results = new JSONObject(codeResult);
			if(results.getInt("result") == 200) {
				find.sendHandlerMessage(10, find.getString(ResourceHelper.getIdentifier(find, "R.string.ml_tt_login_8")));
				new FindPasswordCountdownThread(find, 60).start();
			} else {
				find.sendHandlerMessage(10, results.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reset reply: 200 goes back to Login as result 15 with the phone and the new password,
	 * and Login logs in with it; otherwise the msg shows.
	 */
	static void handleResult(FindPassword find, String resetResult) {
		try {
			JSONObject results = new JSONObject(resetResult);
			if(results.getInt("result") == 200) {
				Intent data = new Intent();
				data.putExtra("regSucc", resetResult);
				data.putExtra("username", find.phoneEdit.getText().toString().trim());
				data.putExtra("password", find.passwordEdit.getText().toString().trim());
				find.setResult(15, data);
				find.finish();
			} else {
				find.sendHandlerMessage(10, results.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_find_pw"));

		activity = this;

		phoneEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_findpw_phone"));
		codeEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_findpw_code"));
		passwordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_findpw_newpw"));
		backButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_findpw_back"));
		modifyPasswordButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_findpw_modify"));
		codeButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_findpw_code"));
		submitButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_findpw_submit"));

		View.OnClickListener listener = new FindPasswordButtonClickListener(this);
		backButton.setOnClickListener(listener);
		modifyPasswordButton.setOnClickListener(listener);
		codeButton.setOnClickListener(listener);
		submitButton.setOnClickListener(listener);
	}

	/**
	 * Stops the countdown thread and dismisses the dialog so neither outlives the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		countdown = 0;
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * Back is consumed; the screen is left through its own back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
