/*
 * Exercises MainActivity as the app shell: full-screen start-up, the page URL, permission prompts,
 * the page bridge, the heartbeat, page-error recovery, the exit dialogs and the resource cache.
 * Tests call launch to grant the given permissions, build the activity and take its WebView, then
 * drive it through the WebViewClient, the AndroidFunction bridge, lifecycle calls and broadcasts,
 * and read results from the WebView shadow, toasts and dialogs. A new SdkServer starts for each
 * test instance, and setUp detaches SLSDK's listener from any earlier test's activity.
 */
package com.solmevio.qszc.manling;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.device.yearclass.YearClass;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.plugin.USLUser;
import com.lorrato.sdk.syvador.SyvaDorSDK;
import com.syvador.account.Login;
import com.syvador.account.MLGame;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The app shell, through MainActivity as App starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The two permissions the shell asks for, in the order it requests them.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	final SdkServer server = SdkServer.start();
	/**
	 * Kept so a test can pause, resume and destroy the activity after launch.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;
	WebView webView;

	@Before
	public void setUp() {
		// SLSDK is a singleton, so its listener must be cleared before a new activity registers
		// one.
		SLSDK.getInstance().removeSDKListener();
	}

	void launch(String... granted) {
		// Passing no permissions leaves them ungranted, so the activity requests them on start.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(granted);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ViewGroup root = activity.findViewById(R.id.root_layout);
		// The page's WebView is taken as the last child of root_layout.
		webView = (WebView) root.getChildAt(root.getChildCount() - 1);
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		// Makes ActivityManager report this activity as the top of the running tasks.
		shadowOf((android.app.ActivityManager) activity.getSystemService("activity")).setTasks(Collections.singletonList(task));
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 2000 rounds of idle-then-sleep 10 ms, about 20 s, before the final assertion
		// fails.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** A page message, as the page's script sends it through AndroidFunction. */
	void fromPage(String message) throws Exception {
		// The bridge object the activity registered under AndroidFunction; receiveFromWebView is
		// found by reflection, and setAccessible lets invoke work even when its class is not
		// public.
		Object bridge = shadowOf(webView).getJavascriptInterface("AndroidFunction");
		Method receive = bridge.getClass().getMethod("receiveFromWebView", String.class);
		receive.setAccessible(true);
		receive.invoke(bridge, message);
		// Runs work the message posted to the main looper, so callers can assert at once.
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * A minimal GET request with no headers, no gesture and no redirect; mainFrame picks page or
	 * sub-resource handling.
	 */
	static WebResourceRequest request(String url, boolean mainFrame) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	String loadedUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	String lastScript() {
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	static void setField(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only in the object's own class, so the field must be declared
		// there and not in a superclass.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	@Test
	public void startShowsThePageFullScreenAndInitsTheSdk() throws Exception {
		launch(PERMISSIONS);
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only the full-screen and hide-navigation bits are compared; other UI flags may be set
		// too.
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
		assertEquals(android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		String url = loadedUrl();
		assertTrue(url, url.startsWith(activity.GAME_URL + "?brand=" + Uri.encode(Build.BRAND) + "&model=" + Uri.encode(Build.MODEL)
				+ "&source=manling_android&androidId="));
		// &frameRate=30 is expected exactly when the device's year class is below 2015.
		assertEquals(YearClass.get(activity) < 2015, url.contains("&frameRate=30"));
		assertTrue(url.endsWith("&app=true"));
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(USLUser.getInstance().isSupport("exit"));
		// closed before the network listener's delay: nothing to unregister, and nothing registered later
		controller.pause().stop().destroy();
		// Idling 2 s after destroy gives any delayed registration time to run; none may be left.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void missingPermissionsAreAskedAndADenialShowsTheExitDialog() throws Exception {
		launch();
		// Request code 1 is the code the test then passes to onRequestPermissionsResult.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(java.util.Arrays.asList(PERMISSIONS),
				java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		// Both permissions denied, then the posted dialog is shown on the next idle.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pageBridgeRequests() throws Exception {
		launch(PERMISSIONS);
		// Bridge calls are made only after the SDK holds this server's public key.
		waitFor(() -> server.publicKey().equals(SLSDK.getInstance().getPublicKey()));
		// the old API: a request to host qszc, before the page uses AndroidFunction
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Null means the WebView loads the request itself; as a side effect the qszc/loaded path
		// starts the Login screen.
		assertNull(client.shouldInterceptRequest(webView, request("http://qszc/loaded", false)));
		shadowOf(getMainLooper()).idle();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());

		fromPage("/changeAccount");
		// /changeAccount reaches the page as a logout call through evaluated JavaScript.
		assertEquals("javascript:callBySystem(\"logout\")", lastScript());
		SyvaDorSDK channel = SyvaDorSDK.getInstance();
		Field state = SyvaDorSDK.class.getDeclaredField("state");
		state.setAccessible(true);
		for (String logout : new String[]{"/logout", "/logerr", "/updateVer"}) {
			// The state enum is set by reflection through a raw Class and Enum.valueOf, forcing a
			// logged-in state before each message.
			state.set(channel, Enum.valueOf((Class) state.getType(), "StateLogined"));
			fromPage(logout);
			assertFalse(logout, channel.isLogined());
		}
		// A message with no usable path is refused with a toast.
		fromPage("qszc:nopath");
		assertEquals("WebView调用参数非法", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void heartbeatLossLogsOutAndReloadsThePage() throws Exception {
		launch(PERMISSIONS);
		waitFor(() -> server.publicKey().equals(SLSDK.getInstance().getPublicKey()));
		fromPage("/loaded");
		String token = server.issueToken(server.addAccount("beat" + SystemClock.uptimeMillis(), "pw"));
		// Logs in through MLGame's callback with a token for a new account; the page is told
		// through a callBySystem("login" script.
		MLGame.getLoginCallback().onSuccess(new JSONObject().put("userToken", token));
		waitFor(() -> lastScript() != null && lastScript().startsWith("javascript:callBySystem(\"login\""));
		// about:blank marks the WebView, so any later reload of GAME_URL shows in loadedUrl.
		webView.loadUrl("about:blank");
		// answered heartbeats keep the game logged in
		long answered = System.currentTimeMillis() + 5000;
		// Sends /heartbeat every 50 ms for 5 s; during that time the marker must stay loaded.
		while (System.currentTimeMillis() < answered) {
			fromPage("/heartbeat");
			Thread.sleep(50);
		}
		assertEquals("about:blank", loadedUrl());
		// Once the heartbeats stop, the toast and a reload of GAME_URL must follow within
		// waitFor's limit.
		waitFor(() -> ShadowToast.showedToast("连接失败，退出登录！"));
		assertTrue(loadedUrl().startsWith(activity.GAME_URL));
	}

	@Test
	public void pageErrorHidesThePageAndTouchResumeOrNetworkRetry() throws Exception {
		launch(PERMISSIONS);
		// Lets start-up work finish and then clears its toast, so the asserts below see only
		// toasts raised by the errors.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowToast.reset();
		WebViewClient client = shadowOf(webView).getWebViewClient();
		WebResourceError error = new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
			public CharSequence getDescription() { return "refused"; }
		};
		// Failures of a non-main-frame resource raise no toast.
		client.onReceivedError(webView, request(activity.GAME_URL + "a.png", false), error);
		client.onReceivedHttpError(webView, request(activity.GAME_URL + "a.png", false), response(404));
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());

		// A main-frame error shows the failure toast; each following step loads about:blank and
		// checks that a recovery trigger reloads GAME_URL.
		client.onReceivedError(webView, request(activity.GAME_URL, true), error);
		assertEquals("游戏页面访问失败！", ShadowToast.getTextOfLatestToast());
		webView.loadUrl("about:blank");
		// A single ACTION_DOWN touch is enough to reload the page.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(loadedUrl().startsWith(activity.GAME_URL));

		client.onReceivedHttpError(webView, request(activity.GAME_URL, true), response(404));
		webView.loadUrl("about:blank");
		// A pause and resume reloads after a main-frame 404.
		controller.pause().resume();
		assertTrue(loadedUrl().startsWith(activity.GAME_URL));

		client.onReceivedHttpError(webView, request(activity.GAME_URL, true), response(500));
		webView.loadUrl("about:blank");
		// A connectivity-change broadcast reloads after a main-frame 500.
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(getMainLooper()).idle();
		assertTrue(loadedUrl().startsWith(activity.GAME_URL));

		// a finished page is not replaced by the error, and other statuses are no error
		client.onPageFinished(webView, loadedUrl());
		// onPageFinished makes the WebView visible.
		assertEquals(View.VISIBLE, webView.getVisibility());
		ShadowToast.reset();
		// After the page finished, neither a 403 nor a network error hides the page or raises a
		// toast.
		client.onReceivedHttpError(webView, request(activity.GAME_URL, true), response(403));
		client.onReceivedError(webView, request(activity.GAME_URL, true), error);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	static WebResourceResponse response(int status) {
		// Response with the given status and an empty body.
		return new WebResourceResponse("text/html", "utf-8", status, "status", Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
	}

	@Test
	public void backShowsTheSdkExitDialogElseTheLocalOne() throws Exception {
		launch(PERMISSIONS);
		// With the SDK's user plugin in place, back shows the SDK's exit dialog.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Removing userPlugin makes the key path fall back to the activity's own dialog.
		setField(USLUser.getInstance(), "userPlugin", null);
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出确认", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Its positive button closes the dialog but does not finish the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void listedResourcesAreFetchedOnceThenServedFromTheCache() throws Exception {
		launch(PERMISSIONS);
		AtomicInteger hits = new AtomicInteger();
		// A local HTTP origin on a free port that counts every request it answers.
		HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		origin.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] body = "{\"a\":1}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		origin.start();
		try {
			String base = "http://127.0.0.1:" + origin.getAddress().getPort() + "/res/";
			WebViewClient client = shadowOf(webView).getWebViewClient();
			for (int i = 0; i < 2; i++) {
				// The same listed resource is requested twice; both times the client must answer
				// with the body.
				WebResourceResponse cached = client.shouldInterceptRequest(webView, request(base + "data.json", false));
				assertEquals("{\"a\":1}", new String(cached.getData().readAllBytes(), "UTF-8"));
			}
			// One origin hit for two requests, so the second answer came from the cache.
			assertEquals(1, hits.get());
			// The cache holds one file under cacheDir/caches.
			assertEquals(1, new File(activity.getCacheDir(), "caches").list().length);
			// index.html is not intercepted, returning null, and causes no fetch.
			assertNull(client.shouldInterceptRequest(webView, base + "index.html"));
			assertEquals(1, hits.get());
		} finally {
			// Stops the origin at once, even when an assertion failed.
			origin.stop(0);
		}
	}
}
