package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;
import com.lorrato.sdk.SLSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration with a name and a password. A registered account is handed to Login, which logs
 * it in at once.
 */
public class GeneralRegist extends MLBaseActivity {

	Button registerButton;
	Button loginButton;
	Button showPasswordButton;
	Button accountRegistButton;
	Button serviceButton;
	EditText usernameEdit;
	EditText passwordEdit;
	private boolean showPassword;

	String channelId;
	Dialog loadingDialog;
	Activity activity;

	Handler handler = new GeneralRegistHandler(GeneralRegist.this);

	final void sendHandlerMessage(int what, String msg){

		Message message = new Message();
		message.what = what;
		message.obj = msg;

		if(handler != null){
			handler.sendMessage(message);
		}
	}

	/**
	 * Fields are trimmed; an empty name or password is reported and nothing is sent.
	 */
	static void register(GeneralRegist regist) {
		String username = regist.usernameEdit.getText().toString().trim();
		String password = regist.passwordEdit.getText().toString().trim();
		if("".equals(username)) {
			regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_2")));
			return;
		}
		if("".equals(password)) {
			regist.sendHandlerMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_3")));
			return;
		}
		new GeneralRegistThread(regist, username, password).start();
	}

	/**
	 * Called on the request thread once the server answered: the account login type is kept, as
	 * WXEntryActivity keeps "weixin".
	 */
	static void onRegisterSuccess(GeneralRegist regist) {
		regist.getSharedPreferences("AccountInfo", MODE_PRIVATE).edit().putString("loginType", "account").commit();
	}

	/**
	 * Result 200 hands the reply, name and password to Login, which logs in with it; other codes
	 * show the server's "msg".
	 */
	static void handleRegisterResult(GeneralRegist regist, String registResult) {
		try {
			JSONObject results = new JSONObject(registResult);
			if(results.getInt("result") == 200) {
				Intent intent = new Intent(regist, Login.class);
				intent.putExtra("regSucc", registResult);
				intent.putExtra("username", regist.usernameEdit.getText().toString().trim());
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
	 * The show-password button shows or hides the password.
	 */
	void onShowPasswordClick() {
		showPassword = !showPassword;
		passwordEdit.setTransformationMethod(showPassword ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		showPasswordButton.setBackgroundResource(ResourceHelper.getIdentifier(this, showPassword ? "R.drawable.ml_tt_check_2" : "R.drawable.ml_tt_check_1"));
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_general_regist"));

		activity = this;
		channelId = Integer.toString(SLSDK.getInstance().getCurrChannel());

		usernameEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_regist_name"));
		passwordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_regist_psw"));
		registerButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regist"));
		loginButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regist_tologin"));
		showPasswordButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regist_showpsw"));
		accountRegistButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regist_phone"));
		serviceButton = (Button)findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regist_service"));

		View.OnClickListener listener = new GeneralRegistButtonClickListener(this);
		registerButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		showPasswordButton.setOnClickListener(listener);
		accountRegistButton.setOnClickListener(listener);
		serviceButton.setOnClickListener(listener);
	}

	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * Back is consumed, as on Login; the screen is left through its login button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
