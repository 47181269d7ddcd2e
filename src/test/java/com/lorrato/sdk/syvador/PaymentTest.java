/*
 * Drives the in-app purchase path from a page message to the order record, the payment view and
 * the later paid-order check, using MainActivity, SLSDK, SyvaDorSDK and the SdkServer/PayPaths
 * helpers. Each test first calls start, which launches the activity and logs in a fresh account,
 * then sends pay URLs through page and inspects toasts, dialogs, started intents, server-side
 * orders and log lines. The SDK singletons outlive a test, so cleanUp empties SyvaDorSDK's order
 * list and detaches the SDK listener after each one.
 */
package com.lorrato.sdk.syvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorrato.RealNameActivity;
import com.lorrato.sdk.SLSDK;
import com.solmevio.qszc.manling.MainActivity;
import com.solmevio.qszc.manling.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.PayPaths;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Pay URL with every query field but the price, which each test appends, so PAY + "6" sends
	 * itemPrice=6.
	 */
	private static final String PAY = "http://qszc/pay?serverId=s1&serverName=S1&playerName=hero&playerLv=12&playerId=r7"
			+ "&playerRestOfCoin=30&itemId=p6&itemName=%E5%85%83%E5%AE%9D&itemPrice=";
	private MainActivity activity;

	/** Starts the app as Android does and logs in a new account through the SDK's token check. */
	private SdkServer.Account start(int realNameFlag) throws Exception {
		// A fresh server per start; permissions are granted before the activity is built, so setup
		// does not stop to request them.
		SdkServer server = SdkServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
		SLSDK.getInstance().removeSDKListener(); // listeners of earlier tests' activities
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the SDK's delayed start-up work on the main looper run before the login is sent.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// System.nanoTime in the name keeps each test's account name distinct on the server.
		SdkServer.Account account = server.addAccount("pay" + System.nanoTime(), "pw");
		// Must be set before issueToken, so the token's account already carries the real-name flag
		// the pay path checks.
		account.realNameFlag = realNameFlag;
		Map params = new HashMap();
		params.put("userToken", server.issueToken(account));
		params.put("manling", "manling");
		SLSDK.getInstance().onLoginResult(params);
		// Login counts as done only when the token check succeeded and the SDK's user id is this
		// account's id, not one left by another test.
		waitFor(() -> SLSDK.getInstance().getUToken() != null && SLSDK.getInstance().getUToken().isSuc()
				&& SLSDK.getInstance().getUToken().getUserID().equals(account.userId + ""), 10);
		return account;
	}

	/** The page's message, as the JS interface AndroidFunction receives it. */
	private void page(String message) throws Exception {
		ViewGroup root = activity.findViewById(R.id.root_layout);
		// The page's WebView is taken as the last child of root_layout.
		WebView webView = (WebView) root.getChildAt(root.getChildCount() - 1);
		Object js = shadowOf(webView).getJavascriptInterface("AndroidFunction");
		Method receive = js.getClass().getMethod("receiveFromWebView", String.class);
		// Lets invoke succeed even when the interface object's class is not public.
		receive.setAccessible(true);
		receive.invoke(js, message);
	}

	private static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		// seconds * 1000L is computed in long, so large timeouts cannot overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// A condition that is already true returns at once; otherwise it polls every 50 ms,
		// running due main-looper tasks each round, and fails with "timed out" past the deadline.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}

	private static boolean logged(String tag, String text) {
		// True if any message logged under the tag contains the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	private String paidOrder(String price) throws Exception {
		page(PAY + price);
		// The payment page opens as a started activity; get consumes that intent, while peek in
		// the wait leaves it for the next line.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10);
		Intent payment = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payment.getAction());
		return payment.getData().getQueryParameter("orderId");
	}

	@After
	public void cleanUp() {
		// an unpaid order would stay in the check for 25 rounds; the listener would outlive the activity
		SyvaDorSDK.getInstance().list.clear();
		SLSDK.getInstance().removeSDKListener();
	}

	/**
	 * A placed order is opened as an ACTION_VIEW intent and joins SyvaDorSDK's list, and the
	 * server is polled for it no sooner than 25 seconds later.
	 */
	@Test
	public void payMakesOrderOpensPaymentAndHandsItToTheCheck() throws Exception {
		SdkServer.Account account = start(0);
		long payTime = System.currentTimeMillis();
		String orderId = paidOrder("6");
		JSONObject order = PayPaths.order(orderId);
		assertEquals(account.userId + "", order.getString("userId"));
		// The role fields come straight from the URL, while the price is stored as hundredths:
		// itemPrice=6 gives amount 600.
		assertEquals("s1|hero|12|r7|30|p6|元宝|600", order.getString("serverId") + "|" + order.getString("roleName") + "|"
				+ order.getString("roleLevel") + "|" + order.getString("roleId") + "|" + order.getString("coinNum") + "|"
				+ order.getString("productId") + "|" + order.getString("productName") + "|" + order.getInt("amount"));
		assertEquals(orderId, SyvaDorSDK.getInstance().list.get(0).getOrderId());
		// Waits until the server has seen at least one status request for the order; 40 s leaves
		// room for the delay checked below.
		waitFor(() -> PayPaths.checks(orderId) > 0, 40);
		assertTrue(System.currentTimeMillis() - payTime >= 25000);
		// An order that is never paid produces no purchase report.
		assertFalse(logged("GameReportHelper", "purchase"));
	}

	@Test
	public void orderFailureToastsAndRealNameDemandOpensTheRealNameScreen() throws Exception {
		SdkServer.Account account = start(1);
		page(PAY + "0");
		// itemPrice=0 is refused by the order step with this toast.
		waitFor(() -> "下单失败：商品信息错误".equals(ShadowToast.getTextOfLatestToast()), 10);
		// a decimal price is no price: the order is refused the same way, and the app goes on
		ShadowToast.reset();
		// Clears the earlier toast, so the next wait can only pass on a new one.
		page(PAY + "6.5");
		waitFor(() -> "下单失败：商品信息错误".equals(ShadowToast.getTextOfLatestToast()), 10);

		page(PAY + "6");
		// With realNameFlag 1 a valid order is held back by a dialog instead of opening payment.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the screen from the started intent, as the system would.
		RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.realname_name)).setText("张三");
		((EditText) screen.findViewById(R.id.realname_idnumber)).setText("11010119900307001X");
		screen.findViewById(R.id.realname_submit).performClick();
		waitFor(screen::isFinishing, 10);
		// The server keeps the submitted name and id number joined by a comma.
		assertEquals("张三,11010119900307001X", PayPaths.realName(account.userId));
	}

	@Test
	public void realNameRules() throws Exception {
		SdkServer.Account account = start(1);
		page(PAY + "6");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
		// cancel only closes the dialog
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Null means the cancel button started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a bad id number is refused and the screen stays open
		RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.realname_name)).setText("张三");
		((EditText) screen.findViewById(R.id.realname_idnumber)).setText("1234");
		// Submitting an id number of 4 characters is refused with the toast below.
		screen.findViewById(R.id.realname_submit).performClick();
		waitFor(() -> "请输入姓名和18位身份证号".equals(ShadowToast.getTextOfLatestToast()), 10);
		assertFalse(screen.isFinishing());
		// Nothing reached the server for this account.
		assertNull(PayPaths.realName(account.userId));
	}

	@Test
	public void paidOrderIsConfirmedAndReportedToTouTiaoOnTheDayOfRegistration() throws Exception {
		start(0);
		String orderId = paidOrder("30");
		// Marks the order paid on the server, so the next status check sees it.
		PayPaths.markPaid(orderId);
		// The check loop needs over 25 s before its first request, hence the 50 s wait;
		// itemPrice=30 shows in the log line as "¥ true 30".
		waitFor(() -> logged("GameReportHelper", "purchase gift 元宝 p6 1 wechat ¥ true 30"), 50);
		// A confirmed order leaves the list.
		assertTrue(SyvaDorSDK.getInstance().list.isEmpty());
	}

	@Test
	public void purchaseGoesToGdtWhenNotTheDayOfRegistration() throws Exception {
		start(0);
		JSONObject order = new JSONObject().put("productName", "元宝").put("productId", "p6").put("amount", 600);
		// Builds a reply shaped as {result:200, data:{data:<order JSON string>}}, with the order
		// nested as a string.
		String reply = new JSONObject().put("result", 200).put("data", new JSONObject().put("data", order.toString())).toString();
		// Overwrites registerTime in the AccountVists preferences before the handler reads the
		// reply.
		activity.getSharedPreferences("AccountVists", 0).edit().putInt("registerTime", 20000101).commit();
		Message message = new Message();
		message.what = 100100;
		message.obj = reply;
		// Sends the reply straight to the SDK's handler with the test's what code, skipping the
		// server round trip.
		SyvaDorSDK.getInstance().mhandler.sendMessage(message);
		// The message runs only when the main looper is idled, so the log checks after this line
		// see its effect.
		shadowOf(getMainLooper()).idle();
		assertTrue(logged("GDTAction", "logAction PURCHASE {\"value\":600}"));
		assertFalse(logged("GameReportHelper", "purchase"));
	}
}
