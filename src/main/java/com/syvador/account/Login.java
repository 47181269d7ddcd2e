/*
 * Account login screen. It reads remembered credentials from the "AccountInfo" preferences, where
 * they are stored encrypted through AESEncode, and fills the form; when auto-login is on and both
 * credentials exist, it shows a cancellable loading dialog and posts LoginDismissRunnable 1500 ms
 * later. Login attempts start on LoginThread or SavedAccountLoginThread. handleLoginResult parses
 * a JSON reply, reports it to the static MLGame callback, saves or clears credentials, and
 * finishes on result 200. Companion listener classes receive this activity and change its
 * package-private fields directly; UI messages go through sendHandlerMessage to LoginHandler.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvador.utils.AESEncode;
import com.syvador.utils.LoadingDialog;
import com.syvador.utils.ResourceHelper;
import com.syvador.utils.SLSdkUtils;
import com.lorrato.MLBaseActivity;
import com.lorrato.sdk.SLSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends MLBaseActivity {

	Button rememberButton;
	Button autoLoginButton;
	Button loginButton;
	TextView registerText;
	private Button forgetPasswordButton;
	Button modifyPasswordButton;
	private Button userServiceButton;
	EditText usernameEdit;
	EditText passwordEdit;
	private Button wxLoginButton;
	/**
	 * The "AccountInfo" preferences, shared with AutoLoginClickListener and with MotifyPassword.
	 */
	SharedPreferences prefs;
	private FinishLoginReceiver finishReceiver;

	/**
	 * Mirrors preference flag1, which defaults to true on first run.
	 */
	boolean rememberPassword;
	/**
	 * Mirrors preference flag2, which defaults to false.
	 */
	boolean autoLogin;
	/**
	 * Hold the decrypted stored credentials after onCreate; LoginClickListener overwrites both
	 * with the trimmed form text on each tap.
	 */
	String savedUsername;
	String savedPassword;
	Dialog loadingDialog;
	/**
	 * Set true in onCreate and cleared by disableLogin and cancelAutoLogin.
	 */
	boolean loginEnabled;
	Activity activity;
	/**
	 * Static, filled from the SDK parameter weixin_AppId in onCreate; the WeChat button is shown
	 * only when it is non-empty.
	 */
	static String weixinAppId;

	public static final String RECEIVER_ACTION_FINISH_LOGIN = "receiver_action_finish_login";
	
	/**
	 * sendHandlerMessage posts through it; this class uses code 10 with user-facing text.
	 */
	Handler handler = new LoginHandler(Login.this);

	static
	{
		// Runs once when the class is initialized; a missing SLFunc library throws
		// UnsatisfiedLinkError there.
		System.loadLibrary("SLFunc");
	}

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
	 * Each call starts a new thread, so calls can overlap; LoginClickListener debounces taps with
	 * isFastClick first.
	 */
	static void startLogin(Login login, String username, String password){
		new LoginThread(login, username, password).start();
	}

	/**
	 * Expects JSON with an int "result". 200 passes the "data" object to the callback's onSuccess;
	 * any other value goes to onFailure and shows the server "msg". A parse error or a missing key
	 * is only logged: no further step runs and the activity stays open.
	 */
	final void handleLoginResult(String loginResult) {

		try {

			JSONObject results = new JSONObject(loginResult);

			int result = results.getInt("result");

			if(result == 200){
				if(MLGame.getInstance().getLoginCallback() != null){
					MLGame.getInstance().getLoginCallback().onSuccess(results.getJSONObject("data"));
				}

				// Saves the form contents rather than anything from the reply, trimmed and
				// encrypted; if encryption throws, an empty string is stored.
				if(rememberPassword){
					String username = usernameEdit.getText().toString().trim();
					String password = passwordEdit.getText().toString().trim();

					prefs.edit().putString("username", encryptText(username)).commit();
					prefs.edit().putString("password", encryptText(password)).commit();
				}
				else{
					// Only the password is cleared, so the username still pre-fills the form next
					// time.
					prefs.edit().putString("password", "").commit();
				}
				finish();
			}
			else{
				if(MLGame.getInstance().getLoginCallback() != null){
					MLGame.getInstance().getLoginCallback().onFailure(result);
				}

				sendHandlerMessage(10, results.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns an empty string when AESEncode throws.
	 */
	private static String encryptText(String content){
		
		String encryptContent = "";
		
		try {
			AESEncode encrypter = new AESEncode();
			encryptContent = encrypter.encrypt(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return encryptContent;
	}

	/**
	 * Returns an empty string when AESEncode throws, so onCreate then sees an empty credential.
	 */
	private static String decryptText(String encryptContent){
		
		String content = "";
		
		try {
			AESEncode encrypter = new AESEncode();
			content = encrypter.decrypt(encryptContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}

	static void disableLogin(Login login){
		login.loginEnabled = false;
	}

	/**
	 * Starts SavedAccountLoginThread with this activity on a new thread.
	 */
	static void startAutoLogin(Login login){
		new SavedAccountLoginThread(login).start();
	}

	/**
	 * Clears both flags in memory only; the flag2 preference is left unchanged.
	 */
	static void cancelAutoLogin(Login login){
		login.loginEnabled = false;
		login.autoLogin = false;
	}
	
	/**
	 * Result code 15 carries a registration reply; this assumes data and its extras are present in
	 * that case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == 15){
			Bundle extras = data.getExtras();
			
			String regSucc = extras.getString("regSucc");
			
			// The form is filled before handleLoginResult because, on success with
			// remember-password on, that method saves whatever the form fields hold.
			usernameEdit.setText(extras.getString("username"));
			passwordEdit.setText(extras.getString("password"));

			handleLoginResult(regSucc);
			sendHandlerMessage(10, Login.this.getString(ResourceHelper.getIdentifier(Login.this,"R.string.ml_tt_login_4")));
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_login"));			
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity = this;

		try {
			usernameEdit = (EditText)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.edt_general_name"));
			passwordEdit = (EditText)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.edt_psw"));
			rememberButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_select1"));
			autoLoginButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_select2"));
			// Both boxes start with the check_2 drawable; the branches below set their final state
			// from the flags.
			rememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
			autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
			loginButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_login"));
			registerText = (TextView)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_toregist"));
			forgetPasswordButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_forgetmm"));
			modifyPasswordButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_modify_pw"));
			userServiceButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_user_service"));
			wxLoginButton = (Button)findViewById(ResourceHelper.getIdentifier(Login.this,"R.id.btn_wx_login"));
		} catch (Exception e) {
			e.printStackTrace();
		}


		/*
		 * load saved settings
		 */
		
		prefs = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		// Defaults: remember-password on, auto-login off.
		rememberPassword = prefs.getBoolean("flag1", true);
		autoLogin = prefs.getBoolean("flag2", false);
		savedUsername = prefs.getString("username", "").trim();
		savedUsername = decryptText(savedUsername);
		savedPassword = prefs.getString("password", "").trim();
		savedPassword = decryptText(savedPassword);
		
		// The username is restored in every case, the password only when remember-password is on.
		usernameEdit.setText(savedUsername);
		
		loginEnabled = true;
		
		if(rememberPassword){
			
			rememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
			
			passwordEdit.setText(savedPassword);
			
			if(autoLogin){
				// Auto-login with a missing username or password is switched off and the change is
				// persisted.
				if(savedUsername == null || "".equals(savedUsername) || savedPassword == null || "".equals(savedPassword)){
					
					autoLogin = false;
					prefs.edit().putBoolean("flag2", false).commit();
				}
				else{
					autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));

					loadingDialog = LoadingDialog.createLoadingDialog(this, Login.this.getString(ResourceHelper.getIdentifier(Login.this,"R.string.ml_tt_login_5")),
							Login.this.getString(ResourceHelper.getIdentifier(Login.this,"R.string.ml_tt_login_6")), new AutoLoginCancelListener(this));
					loadingDialog.show();

					// new Handler() binds to the current thread's looper, here the main thread, so
					// the runnable runs there 1500 ms later.
					new Handler().postDelayed(new LoginDismissRunnable(this), 1500);
				}
			}
			else{
				autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
			}
		}
		else{
			rememberButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
			
			autoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
		}
		
		Intent intentRegist = this.getIntent();
		
		// The same registration hand-off as onActivityResult, delivered through the launch intent.
		if(intentRegist.getStringExtra("regSucc") != null){
			String regSucc = intentRegist.getStringExtra("regSucc");
			
			usernameEdit.setText(intentRegist.getStringExtra("username"));
			passwordEdit.setText(intentRegist.getStringExtra("password"));
			
			handleLoginResult(regSucc);
			sendHandlerMessage(10, Login.this.getString(ResourceHelper.getIdentifier(Login.this,"R.string.ml_tt_login_4")));
		}

		
		rememberButton.setOnClickListener(new RememberPasswordClickListener(this));

		autoLoginButton.setOnClickListener(new AutoLoginClickListener(this));

		loginButton.setOnClickListener(new LoginClickListener(this));

		registerText.setOnClickListener(new GeneralRegistClickListener(this));

		forgetPasswordButton.setOnClickListener(new FindPasswordClickListener(this));
		
		modifyPasswordButton.setOnClickListener(new ModifyPasswordClickListener(this));
		
		userServiceButton.setOnClickListener(new ServiceClickListener(this));

		wxLoginButton.setOnClickListener(new WeChatLoginClickListener(this));
		// Any exception is swallowed, leaving the button's visibility as the layout sets it and
		// wxApi unset.
		try{
			if((weixinAppId = SLSDK.getInstance().getSDKParams().getString("weixin_AppId"))!= null && weixinAppId.length() > 0){
				wxLoginButton.setVisibility(View.VISIBLE);
				wxApi = WXAPIFactory.createWXAPI(this,weixinAppId, true);
				wxApi.registerApp(weixinAppId);
			}
			else{
				wxLoginButton.setVisibility(View.GONE);
			}
		}catch (Exception ex){

		}

		this.finishReceiver = new FinishLoginReceiver(Login.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_ACTION_FINISH_LOGIN);
		// Paired with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, filter);

		// touchListener is a field initializer, so it already exists here even though it is
		// declared below.
		modifyPasswordButton.setOnTouchListener(touchListener);
		registerText.setOnTouchListener(touchListener);
		loginButton.setOnTouchListener(touchListener);
	}
	public void toWXLogin(){
		// isFastClick debounces repeated taps. If WeChat is not installed, a toast is shown and
		// the download page opens; otherwise a SendAuth request with scope snsapi_userinfo and
		// state "wechat_sdk" is sent.
		if(!SLSdkUtils.isFastClick()){
			//针对wx做一个判断，如果没安装微信，跳入微信的下载页面
			if(!wxApi.isWXAppInstalled()){
				Toast.makeText(this,"未安裝微信,請安裝后重試",Toast.LENGTH_SHORT).show();
				Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}else{
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk";
				wxApi.sendReq(req);
			}

		}

	}
	protected void onDestroy() {

		super.onDestroy();

		if(finishReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		}

		// A dialog still showing when the activity is destroyed is dismissed so its window is not
		// leaked.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {

		// The back key is consumed, so it cannot close the login screen; other keys get the
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		
		super.onResume();
	}

	private View.OnTouchListener touchListener = new LoginTouchListener(this);
	private IWXAPI wxApi;


}
