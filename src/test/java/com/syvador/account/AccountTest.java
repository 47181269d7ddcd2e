/*
 * Tests the account screens that MLGame opens from a host activity, running them against SdkServer
 * with its AccountPaths helpers. setUp starts a server, initialises SLSDK on a blank host activity
 * and waits for its public key; each test then opens Login through MLGame, fills fields, taps
 * buttons through click and follows started activities with next. Login outcomes reach listener,
 * which appends each success JSON or failure code to results in order, and loggedIn checks the
 * returned token against the server's account table.
 */
package com.syvador.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dratavex.xxdht.game.wxapi.WXEntryActivity;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKParams;
import com.solmevio.qszc.manling.R;
import com.syvador.utils.SLSdkUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountPaths;
import sdkserver.SdkServer;

/** The account screens, opened from Login as MLGame opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	SdkServer server;
	Application app;
	Activity host;
	/**
	 * Shared by listener: JSONObject entries are successes, Integer entries are failure codes.
	 */
	final List<Object> results = new ArrayList<>();
	final OnLoginListener listener = new OnLoginListener() {
		public void onSuccess(JSONObject data) { results.add(data); }
		public void onFailure(int error) { results.add(error); }
	};

	@Before
	public void setUp() {
		server = SdkServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		SLSDK.getInstance().init(host);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Screens sign requests with the SDK's public key, so tests start only after it arrives.
		waitFor(() -> SLSDK.getInstance().getPublicKey() != null);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = host.getComponentName();
		// Makes ActivityManager report the host as the top running task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		// the fake clock restarts each test: the last tap of another test must not swallow ours
		SLSdkUtils.isFastClick();
	}

	static void waitFor(BooleanSupplier done) {
		// Up to 500 rounds of 10 ms, then one more idle so work posted in the last round runs
		// before the final check.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		shadowOf(getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static void click(View view) {
		// Moves the looper clock 2 s before each tap, so a tap is not taken as a fast click after
		// the previous one.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		view.performClick();
	}

	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes and consumes the last activity start from the given screen, checks its class and
		// builds it with that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	Login openLogin() {
		MLGame.getInstance().Login(host, listener);
		return next(host, Login.class);
	}

	static String phone() {
		// Gives 11 digits, "13" plus nanoTime modulo 10^9 zero-padded to nine; nanoTime ending in
		// 42 gives 13000000042.
		return String.format("13%09d", System.nanoTime() % 1000000000L);
	}

	/** The login data reached the callback and its userToken names the account on the server. */
	void loggedIn(Login login, String name) throws Exception {
		waitFor(login::isFinishing);
		JSONObject data = (JSONObject) results.get(results.size() - 1);
		// assertSame: the returned token must map to the very Account object stored under that
		// name.
		assertSame(server.accounts.get(name), server.tokens.get(data.getString("userToken")));
	}

	void login(Login login, String name, String password) {
		login.usernameEdit.setText(name);
		login.passwordEdit.setText(password);
		click(login.loginButton);
	}

	@Test
	public void loginWithNameAndPassword() throws Exception {
		server.addAccount("ann", "pw1");
		Login login = openLogin();
		login(login, "ann", "pw1");
		loggedIn(login, "ann");
	}

	@Test
	public void loginErrors() throws Exception {
		server.addAccount("bob", "pw1");
		Login login = openLogin();
		login(login, "", "pw1");
		toast("请输入账号");
		// A password of one space is refused as empty.
		login(login, "bob", " ");
		toast("请输入密码");
		login(login, "bob", "bad");
		toast("账号或密码错误");
		// The wrong-password failure code, 201, is the first entry in results.
		assertEquals(201, results.get(0));
		// a server that does not answer
		Properties settings = new Properties();
		// Reloads the app's developer config and swaps SYVADOR_URL for a local port with no
		// server, replacing SLSDK's params by reflection.
		settings.load(app.getAssets().open("sl_developer_config.properties"));
		settings.setProperty("SYVADOR_URL", "http://127.0.0.1:9");
		Field params = SLSDK.class.getDeclaredField("params");
		params.setAccessible(true);
		params.set(SLSDK.getInstance(), new SLSDKParams(settings));
		login(login, "bob", "pw1");
		toast("登录失败，请检查网络");
		// An unreachable server reports -1, and the Login screen stays open.
		assertEquals(-1, results.get(1));
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberAndAutoLogin() throws Exception {
		server.addAccount("cat", "pw1");
		Login login = openLogin();
		click(login.autoLoginButton);
		login(login, "cat", "pw1");
		loggedIn(login, "cat");
		String saved = login.prefs.getString("password", "");
		// The stored password must be neither empty nor the plain text typed.
		assertFalse(saved.isEmpty() || saved.equals("pw1"));

		login = openLogin();
		assertEquals("cat", login.usernameEdit.getText().toString());
		assertEquals("pw1", login.passwordEdit.getText().toString());
		// With remember and auto-login on, a reopened Login fills both fields and shows a loading
		// dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After 1.5 s on the looper clock the auto-login completes.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		loggedIn(login, "cat");

		login = openLogin();
		// The loading dialog's button cancels auto-login: 3 s later Login is still open and flag2
		// is stored false.
		ShadowDialog.getLatestDialog().findViewById(R.id.ml_loading_button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(login.isFinishing() || login.prefs.getBoolean("flag2", true));
		// remember off keeps the name only
		click(login.rememberButton);
		login(login, "cat", "pw1");
		loggedIn(login, "cat");
		// With remember off the stored password is an empty string, while the name is still filled
		// in on the next open.
		assertEquals("", login.prefs.getString("password", null));
		assertEquals("cat", openLogin().usernameEdit.getText().toString());
	}

	@Test
	public void registerWithNameAndPassword() throws Exception {
		Login login = openLogin();
		click(login.registerText);
		GeneralRegist regist = next(login, GeneralRegist.class);
		String name = "u" + phone();
		regist.usernameEdit.setText(name);
		regist.passwordEdit.setText("pw2");
		click(regist.registerButton);
		waitFor(regist::isFinishing);
		// After registering, a new Login is started and logs the new account in.
		loggedIn(next(regist, Login.class), name);
		toast("登录成功");
		// The server's record keeps the password as sent.
		assertEquals("pw2", server.accounts.get(name).password);
	}

	@Test
	public void registerWithPhoneAndCode() throws Exception {
		Login login = openLogin();
		click(login.registerText);
		GeneralRegist general = next(login, GeneralRegist.class);
		click(general.accountRegistButton);
		AccountRegist regist = next(general, AccountRegist.class);
		List<String> shown = new ArrayList<>();
		// Records every text the code button shows, so the countdown can be checked step by step.
		regist.codeButton.addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(android.text.Editable s) { shown.add(s.toString()); }
		});
		String phone = phone();
		regist.phoneEdit.setText(phone);
		click(regist.codeButton);
		toast("验证码已发送");
		// 61 texts: index 0 is 60 seconds, index 59 is 1 second, index 60 is the reset label, and
		// the button is enabled again.
		waitFor(() -> shown.size() == 61 && regist.codeButton.isEnabled());
		assertEquals("60秒后重发", shown.get(0));
		assertEquals("1秒后重发", shown.get(59));
		assertEquals("获取验证码", shown.get(60));
		// AccountPaths.codeFor gives the code the server sent to this phone.
		regist.codeEdit.setText(AccountPaths.codeFor(phone));
		regist.passwordEdit.setText("pw3");
		click(regist.registerButton);
		waitFor(regist::isFinishing);
		loggedIn(next(regist, Login.class), phone);
	}

	@Test
	public void registErrors() {
		server.addAccount("dan", "pw1");
		Login login = openLogin();
		click(login.registerText);
		GeneralRegist general = next(login, GeneralRegist.class);
		click(general.registerButton);
		toast("请输入账号");
		general.usernameEdit.setText("dan");
		click(general.registerButton);
		toast("请输入密码");
		general.passwordEdit.setText("x");
		click(general.registerButton);
		toast("账号已存在");
		assertFalse(general.isFinishing());

		click(general.accountRegistButton);
		AccountRegist regist = next(general, AccountRegist.class);
		click(regist.codeButton);
		toast("请输入手机号");
		regist.phoneEdit.setText("123");
		click(regist.codeButton);
		// A three-digit phone number fails the format check.
		toast("手机号格式错误");
		String phone = phone();
		regist.phoneEdit.setText(phone);
		click(regist.registerButton);
		toast("请输入验证码");
		regist.codeEdit.setText("123456");
		regist.passwordEdit.setText("pw");
		click(regist.registerButton);
		toast("验证码错误");
		// A wrong code leaves no account created for the phone.
		assertFalse(server.accounts.containsKey(phone));
	}

	@Test
	public void findPasswordWithCode() throws Exception {
		String phone = phone();
		server.addAccount(phone, "old");
		Login login = openLogin();
		click(login.findViewById(R.id.btn_forgetmm));
		// Peeked before next consumes it, so the same intent can be handed to receiveResult below.
		Intent start = shadowOf(login).peekNextStartedActivity();
		FindPassword find = next(login, FindPassword.class);
		find.phoneEdit.setText(phone);
		click(find.codeButton);
		toast("验证码已发送");
		find.codeEdit.setText(AccountPaths.codeFor(phone));
		find.passwordEdit.setText("new1");
		click(find.submitButton);
		waitFor(find::isFinishing);
		// Returns FindPassword's result to Login, which then logs in with the new password.
		shadowOf(login).receiveResult(start, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		loggedIn(login, phone);
		assertEquals("new1", server.accounts.get(phone).password);

		find = Robolectric.buildActivity(FindPassword.class).setup().get();
		find.phoneEdit.setText(phone());
		click(find.codeButton);
		// A number with no account is refused when asking for a code.
		toast("账号不存在");
	}

	@Test
	public void modifyPassword() throws Exception {
		server.addAccount("eve", "a1");
		Login login = openLogin();
		click(login.modifyPasswordButton);
		MotifyPassword modify = next(login, MotifyPassword.class);
		click(modify.submitButton);
		toast("请输入账号");
		modify.usernameEdit.setText("eve");
		click(modify.submitButton);
		toast("请输入旧密码");
		modify.oldPasswordEdit.setText("a1");
		click(modify.submitButton);
		toast("请输入新密码");
		modify.newPasswordEdit.setText("b2");
		click(modify.submitButton);
		toast("密码修改成功");
		// The submit that succeeds finishes the screen, and the new password works for login.
		assertTrue(modify.isFinishing());
		login(login, "eve", "b2");
		loggedIn(login, "eve");
	}

	@Test
	public void serviceAgreementPage() {
		Login login = openLogin();
		click(login.findViewById(R.id.btn_user_service));
		ServiceGame service = next(login, ServiceGame.class);
		WebView web = service.webView;
		// The agreement page loads from the server with channelId=10033.
		assertEquals(server.url() + "/v3/uc/agreement?channelId=10033", shadowOf(web).getLastLoadedUrl());
		// An https link is kept in the WebView and loaded there.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/a"));
		assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@b.cn"));
		// A mailto link is handed to another activity as its data.
		assertEquals("mailto:a@b.cn", shadowOf(service).getNextStartedActivity().getDataString());
		click(service.findViewById(R.id.ml_btn_service_cancel));
		assertTrue(service.isFinishing());

		// The JavaBind interface's close also finishes the screen.
		service = Robolectric.buildActivity(ServiceGame.class).setup().get();
		((ServiceGame.JavaBind) shadowOf(service.webView).getJavascriptInterface("JavaBind")).close();
		assertTrue(service.isFinishing());
	}

	@Test
	public void weChatLogin() throws Exception {
		Login login = openLogin();
		View button = login.findViewById(R.id.btn_wx_login);
		assertEquals(View.VISIBLE, button.getVisibility());
		click(button);
		// Without the WeChat app the button toasts and opens a web page on weixin.qq.com instead.
		toast("未安裝微信,請安裝后重試");
		assertEquals("weixin.qq.com", shadowOf(login).getNextStartedActivity().getData().getHost());

		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "wx-code";
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		// Packs a login reply carrying a code, with the token key the open SDK's message check
		// expects.
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// WeChat replies to the component that the open SDK addresses: <package>.wxapi.WXEntryActivity
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.bundle = bundle;
		// A context that reports the WeChat package, so the reply looks as if sent from the WeChat
		// app.
		Context weChat = new ContextWrapper(app) {
			public String getPackageName() { return "com.tencent.mm"; }
		};
		assertTrue(MMessageActV2.send(weChat, args));
		Intent reply = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", reply.getComponent().getClassName());
		// The component in the reply resolves through the manifest to targetActivity, the class
		// that is actually built.
		ActivityInfo target = app.getPackageManager().resolveActivity(reply, 0).activityInfo;
		WXEntryActivity entry = (WXEntryActivity) Robolectric.buildActivity(
				Class.forName(target.targetActivity).asSubclass(Activity.class), reply).setup().get();
		waitFor(login::isFinishing);
		assertTrue(entry.isFinishing());
		// The WeChat code reaches the login listener as its first result, and both Login and the
		// entry close.
		assertEquals("wx-code", ((JSONObject) results.get(0)).getString("code"));
		// a share's reply, which is no login, closes the entry too
		args.bundle = new Bundle();
		// A share reply, not a login one, is sent the same way; the entry still finishes.
		new SendMessageToWX.Resp().toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		assertTrue(MMessageActV2.send(weChat, args));
		entry = (WXEntryActivity) Robolectric.buildActivity(entry.getClass(), shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(entry.isFinishing());
	}
}
