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
 * Registration with a phone number, a verify code sent to it and a password. A registered account
 * is handed to Login, which logs it in at once.
 */
public class AccountRegist extends MLBaseActivity {

	Button generalRegistButton;
	Button codeButton;
	Button registerButton;
	Button loginButton;
	Button serviceButton;
	EditText phoneEdit;
	EditText codeEdit;
	EditText passwordEdit;

	/** Seconds left before another code may be asked for; the countdown thread counts it down. */
	volatile int countdown;

	Dialog loadingDialog;
	Activity activity;

	Handler handler = new RegistHandler(AccountRegist.this);

	final void sendHandlerMessage(int what, String msg){

		Message message = new Message();
		message.what = what;
		message.obj = msg;

		if(handler != null){
			handler.sendMessage(message);
		}
	}

	static void requestVerifyCode(AccountRegist regist) {
		String phone = regist.phoneEdit.getText().toString().trim();
		if("".equals(phone)) {
			regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_11")));
			return;
		}
		new AccountRegistCodeThread(regist, phone).start();
	}

	/**
	 * Fields are trimmed and checked in order; only the first empty one is reported.
	 */
	static void register(AccountRegist regist) {
		String phone = regist.phoneEdit.getText().toString().trim();
		String code = regist.codeEdit.getText().toString().trim();
		String password = regist.passwordEdit.getText().toString().trim();
		if("".equals(phone)) {
			regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_11")));
			return;
		}
		if("".equals(code)) {
			regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_12")));
			return;
		}
		if("".equals(password)) {
			regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_3")));
			return;
		}
		new AccountRegistThread(regist, phone, password, code).start();
	}

	/**
	 * Called on the countdown thread: shows the starting count at once.
	 */
	static void onCountdownStart(AccountRegist regist) {
		regist.sendHandlerMessage(14, Integer.toString(regist.countdown));
	}

	/**
	 * Called on the request thread once the server answered: the account login type is kept, as
	 * WXEntryActivity keeps "weixin".
	 */
	static void onRegisterSuccess(AccountRegist regist) {
		regist.getSharedPreferences("AccountInfo", MODE_PRIVATE).edit().putString("loginType", "account").commit();
	}

	/**
	 * While seconds are left the code button shows them and is disabled; at 0 it is enabled again.
	 */
	static void updateCountdown(AccountRegist regist, int seconds) {
		if(seconds > 0) {
			regist.codeButton.setEnabled(false);
			regist.codeButton.setText(regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_19"), seconds));
		} else {
			regist.codeButton.setEnabled(true);
			regist.codeButton.setText(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_13"));
		}
	}

	/**
	 * The register reply: 200 hands it, with phone and password, to Login; otherwise the msg shows.
	 */
	static void handleRegisterResult(AccountRegist regist, String registResult) {
		try {
			JSONObject results = new JSONObject(registResult);
			if(results.getInt("result") == 200) {
				Intent intent = new Intent(regist, Login.class);
				intent.putExtra("regSucc", registResult);
				intent.putExtra("username", regist.phoneEdit.getText().toString().trim());
				intent.putExtra("password", regist.passwordEdit.getText().toString().trim());
				regist.startActivity(intent);
				regist.finish();
			} else {
				regist.sendHandlerMessage(10, results.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The verify-code reply: 200 starts the 60 second countdown; otherwise the msg shows.
	 */
	static void handleCodeResult(AccountRegist regist, String codeResult) {
		try {
			JSONObject results = new JSONObject(codeResult);
			if(results.getInt("result") == 200) {
				regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_8")));
				new AccountRegistCountdownThread(regist, 60).start();
			} else {
				regist.sendHandlerMessage(10, results.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_account_regist"));

		activity = this;

		phoneEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_phone"));
		codeEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_phone_code"));
		passwordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_phone_psw"));
		codeButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phone_code"));
		registerButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phone_regist"));
		generalRegistButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phone_general"));
		loginButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phone_tologin"));
		serviceButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_phone_service"));

		View.OnClickListener listener = new AccountRegistClickListener(this);
		codeButton.setOnClickListener(listener);
		registerButton.setOnClickListener(listener);
		generalRegistButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		serviceButton.setOnClickListener(listener);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
