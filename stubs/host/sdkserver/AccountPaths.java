/*
 * Part of the stand-in SDK server (see SdkServer): the account paths, under
 * HttpProxy.getLoginUrl() (/v3/uc). Passwords arrive RSA-encrypted with the key that init handed
 * out. A verify code is made per phone number and kept; a test reads it with codeFor, as a phone
 * would read the text message.
 */
package sdkserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class AccountPaths {

	private static final Map<String, String> codes = new ConcurrentHashMap<>();
	private static final Random random = new Random();

	private AccountPaths() {
	}

	/** The last verify code texted to the phone, or null. */
	public static String codeFor(String phone) {
		return codes.get(phone);
	}

	static void register(SdkServer server) {
		server.route("/v3/uc/Login", form -> {
			SdkServer.Account account = server.accounts.get(form.get("userName"));
			if (account == null || !account.password.equals(server.decrypt(form.get("password")))) {
				return SdkServer.reply(201, "账号或密码错误", null);
			}
			return loggedIn(server, account);
		});
		// With a vcode the name is a phone number that the code was texted to.
		server.route("/v3/uc/Register", form -> {
			String name = form.get("userName");
			if (form.containsKey("vcode") && !spendCode(name, form.get("vcode"))) {
				return SdkServer.reply(202, "验证码错误", null);
			}
			if (server.accounts.containsKey(name)) {
				return SdkServer.reply(203, "账号已存在", null);
			}
			return loggedIn(server, server.addAccount(name, server.decrypt(form.get("password"))));
		});
		server.route("/v3/uc/Passwd", form -> {
			SdkServer.Account account = server.accounts.get(form.get("userName"));
			if (account == null || !account.password.equals(server.decrypt(form.get("password")))) {
				return SdkServer.reply(201, "账号或密码错误", null);
			}
			account.password = server.decrypt(form.get("npassword"));
			return SdkServer.reply(200, "ok", null);
		});
		// type "reg" texts a code for a new number, "find" for a registered one.
		server.route("/v3/uc/SendCode", form -> {
			String phone = form.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return SdkServer.reply(204, "手机号格式错误", null);
			}
			boolean known = server.accounts.containsKey(phone);
			if ("reg".equals(form.get("type")) && known) {
				return SdkServer.reply(203, "账号已存在", null);
			}
			if ("find".equals(form.get("type")) && !known) {
				return SdkServer.reply(205, "账号不存在", null);
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return SdkServer.reply(200, "ok", null);
		});
		// The reset logs in with the new password, as Login does.
		server.route("/v3/uc/ResetPasswd", form -> {
			SdkServer.Account account = server.accounts.get(form.get("userName"));
			if (account == null || !spendCode(account.name, form.get("vcode"))) {
				return SdkServer.reply(202, "验证码错误", null);
			}
			account.password = server.decrypt(form.get("password"));
			return loggedIn(server, account);
		});
		server.page("/v3/uc/agreement", "text/html", ("<html><body><h1>用户协议</h1>"
				+ "<a id=\"more\" href=\"" + server.url() + "/v3/uc/agreement?page=2\">更多</a> "
				+ "<a id=\"mail\" href=\"mailto:service@example.com\">客服</a> "
				+ "<button onclick=\"JavaBind.close()\">关闭</button></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** A code is good once. */
	private static boolean spendCode(String phone, String code) {
		return code != null && codes.remove(phone, code);
	}

	private static JSONObject loggedIn(SdkServer server, SdkServer.Account account) throws Exception {
		JSONObject data = new JSONObject();
		data.put("userId", account.userId);
		data.put("userName", account.name);
		data.put("userToken", server.issueToken(account));
		return SdkServer.reply(200, "ok", data);
	}
}
