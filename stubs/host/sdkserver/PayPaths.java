/*
 * Part of the stand-in SDK server (see SdkServer): the payment paths. Billing is a
 * stand-in: an order stays unpaid until a test's own Java call of markPaid; there is no HTTP path
 * that pays it.
 */
package sdkserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class PayPaths {

	/** Result of the order path when the account must pass real-name verification first. */
	static final int REAL_NAME_REQUIRED = 402;
	private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	private static final Map<String, Boolean> paid = new ConcurrentHashMap<>();
	private static final Map<String, AtomicInteger> checks = new ConcurrentHashMap<>();
	private static final Map<String, String> realNames = new ConcurrentHashMap<>();
	private static final AtomicInteger nextOrder = new AtomicInteger(1);

	private PayPaths() {
	}

	static void register(SdkServer server) {
		server.route("/payment/pay/order", form -> {
			SdkServer.Account account = account(server, form.get("userId"));
			if (account == null) {
				return SdkServer.reply(401, "请先登录", null);
			}
			int price = parse(form.get("price"));
			if (price <= 0 || empty(form.get("productId"))) {
				return SdkServer.reply(400, "商品信息错误", null);
			}
			if (account.realNameFlag == 1) {
				return SdkServer.reply(REAL_NAME_REQUIRED, "根据国家规定，充值前请先完成实名认证", null);
			}
			String orderId = "SD" + System.currentTimeMillis() + nextOrder.getAndIncrement();
			JSONObject order = new JSONObject(form);
			order.remove("token");
			order.put("orderId", orderId);
			// price is in yuan, amount in fen
			order.put("amount", price * 100);
			orders.put(orderId, order);
			JSONObject data = new JSONObject();
			data.put("orderId", orderId);
			data.put("amount", order.getInt("amount"));
			data.put("payUrl", server.url() + "/payment/pay/cashier?orderId=" + orderId);
			return SdkServer.reply(200, "success", data);
		});
		server.page("/payment/pay/cashier", "text/html",
				"<html><body>Stand-in cashier: the order stays unpaid.</body></html>".getBytes(StandardCharsets.UTF_8));
		server.route("/payment/pay/checkorder", form -> {
			String orderId = form.get("orderId");
			JSONObject order = orderId == null ? null : orders.get(orderId);
			if (order == null) {
				return SdkServer.reply(404, "订单不存在", null);
			}
			checks.computeIfAbsent(orderId, k -> new AtomicInteger()).incrementAndGet();
			if (!paid.containsKey(orderId)) {
				return SdkServer.reply(201, "未支付", null);
			}
			JSONObject data = new JSONObject();
			data.put("data", order.toString());
			return SdkServer.reply(200, "success", data);
		});
		server.route("/payment/realname", form -> {
			SdkServer.Account account = account(server, form.get("userId"));
			if (account == null) {
				return SdkServer.reply(401, "请先登录", null);
			}
			String name = form.get("name");
			String idNumber = form.get("idNumber");
			if (empty(name) || idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
				return SdkServer.reply(400, "请输入姓名和18位身份证号", null);
			}
			realNames.put(String.valueOf(account.userId), name + "," + idNumber);
			account.realNameFlag = 0;
			return SdkServer.reply(200, "success", null);
		});
	}

	/** Marks an order paid: the stand-in's only way to pay. */
	public static void markPaid(String orderId) {
		paid.put(orderId, Boolean.TRUE);
	}

	/** The order as made from the request, or null. */
	public static JSONObject order(String orderId) {
		return orders.get(orderId);
	}

	/** How many times the order check asked about the order. */
	public static int checks(String orderId) {
		AtomicInteger count = checks.get(orderId);
		return count == null ? 0 : count.get();
	}

	/** "name,idNumber" recorded for the user id, or null. */
	public static String realName(int userId) {
		return realNames.get(String.valueOf(userId));
	}

	private static SdkServer.Account account(SdkServer server, String userId) {
		for (SdkServer.Account account : server.accounts.values()) {
			if (String.valueOf(account.userId).equals(userId)) {
				return account;
			}
		}
		return null;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}
}
