/*
 * Part of the stand-in SDK server (see SdkServer): the SDK's own paths. /v3/init answers the
 * SDK's init (server time, public key, extInfo, flag); /v3/token/check turns a login's userToken (or
 * a WeChat code) into the game token; /download/manling.apk is the update package that a 301 names.
 * Test switch: answerNextInit(result, text) sets the next init answer once.
 */
package sdkserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class InitPaths {

	private static volatile int nextResult = 200;
	private static volatile String nextText;

	private InitPaths() {
	}

	/**
	 * The next init answer only: 301 with text as the update url, another code with text as msg, 0
	 * for an empty reply. 200 (the default) is the normal answer.
	 */
	public static void answerNextInit(int result, String text) {
		nextText = text;
		nextResult = result;
	}

	static void register(SdkServer server) {
		server.route("/v3/init", form -> {
			int result = nextResult;
			String text = nextText;
			nextResult = 200;
			if (!server.settings.getProperty("SYVADOR_APPID").equals(form.get("appId"))) {
				return SdkServer.reply(404, "unknown app", null);
			}
			if (result == 0) {
				// toString() is the body that route sends: here nothing at all.
				return new JSONObject() {
					@Override
					public String toString() {
						return "";
					}
				};
			}
			if (result == 301) {
				return SdkServer.reply(301, "update", new JSONObject().put("url", text));
			}
			if (result != 200) {
				return SdkServer.reply(result, text, null);
			}
			JSONObject data = new JSONObject();
			data.put("time", System.currentTimeMillis());
			data.put("publicKey", server.publicKey());
			data.put("extInfo", "{\"channelId\":\"" + form.get("channelId") + "\"}");
			data.put("flag", 1);
			return SdkServer.reply(200, "ok", data);
		});
		server.route("/v3/token/check", form -> {
			SdkServer.Account account;
			String code = form.get("code");
			if (form.containsKey("userToken")) {
				account = server.tokens.get(form.get("userToken"));
			} else if (code != null && code.length() > 0) {
				// A WeChat code stands for its own account, made on first use.
				account = server.accounts.get("wx_" + code);
				if (account == null) {
					account = server.addAccount("wx_" + code, "");
				}
			} else {
				account = null;
			}
			if (account == null) {
				return SdkServer.reply(401, "token invalid", null);
			}
			JSONObject data = new JSONObject();
			data.put("userId", Integer.toString(account.userId));
			data.put("sdkUserID", "sl" + account.userId);
			data.put("token", server.issueToken(account));
			data.put("realNameFlag", account.realNameFlag);
			data.put("guestFlag", account.guestFlag);
			data.put("regFlag", account.regFlag);
			account.regFlag = 0;
			return SdkServer.reply(200, "ok", data);
		});
		server.page("/download/manling.apk", "application/vnd.android.package-archive",
				"stand-in update package".getBytes(StandardCharsets.UTF_8));
	}
}
