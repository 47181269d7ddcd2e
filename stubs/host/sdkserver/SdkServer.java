/*
 * Stand-in for the game SDK's server (the maker's, not rebuilt here). It listens on the host and
 * port of SYVADOR_URL in src/main/assets/sl_developer_config.properties (this machine), decodes
 * form posts, checks X-App-Sign with the app key and answers JSON computed from the request:
 * {"result": code, "msg": text, "data": {...}}. Accounts, tokens and orders are kept in memory.
 * InitPaths, AccountPaths and PayPaths register the paths that the app calls.
 */
package sdkserver;

import com.lorrato.sdk.utils.SLHttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class SdkServer {

	/** One handler a path: it gets the decoded form and returns the JSON reply. */
	public interface Path {
		JSONObject handle(Map<String, String> form) throws Exception;
	}

	/** An account as the server keeps it. */
	public static final class Account {
		public final String name;
		public final int userId;
		public volatile String password;
		public volatile int realNameFlag;
		public volatile int guestFlag;
		/** 1 until the first token check after registration has reported it. */
		public volatile int regFlag = 1;

		Account(String name, String password, int userId) {
			this.name = name;
			this.password = password;
			this.userId = userId;
		}
	}

	private static SdkServer instance;

	public final Properties settings = new Properties();
	public final Map<String, Account> accounts = new ConcurrentHashMap<>();
	public final Map<String, Account> tokens = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(10001);
	private final KeyPair keys;
	private final HttpServer http;

	private SdkServer() throws Exception {
		try (InputStream in = new FileInputStream("src/main/assets/sl_developer_config.properties")) {
			settings.load(in);
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		URI url = URI.create(settings.getProperty("SYVADOR_URL"));
		http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		InitPaths.register(this);
		AccountPaths.register(this);
		PayPaths.register(this);
		http.start();
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized SdkServer start() {
		if (instance == null) {
			try {
				instance = new SdkServer();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		return instance;
	}

	public String url() {
		return settings.getProperty("SYVADOR_URL");
	}

	/** The base64 X.509 public key that init hands out. */
	public String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Decrypts a base64 RSA/ECB/PKCS1Padding text made with publicKey(). */
	public String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	public Account addAccount(String name, String password) {
		Account account = new Account(name, password, nextId.getAndIncrement());
		accounts.put(name, account);
		return account;
	}

	/** A new token for the account, which the token check accepts. */
	public String issueToken(Account account) {
		String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + account.userId;
		tokens.put(token, account);
		return token;
	}

	public static JSONObject reply(int result, String msg, JSONObject data) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("result", result);
		reply.put("msg", msg);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	/** Registers a signed POST path: a request whose X-App-Sign does not match gets result 403. */
	public void route(String path, Path handler) {
		http.createContext(path, exchange -> {
			String body;
			try {
				Map<String, String> form = decode(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
				body = (signed(exchange, form) ? handler.handle(form) : reply(403, "sign error", null)).toString();
			} catch (Exception e) {
				body = "{\"result\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
			}
			send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Registers a GET path that serves a page or a file as it is. */
	public void page(String path, String contentType, byte[] content) {
		http.createContext(path, exchange -> send(exchange, 200, contentType, content));
	}

	private boolean signed(HttpExchange exchange, Map<String, String> form) {
		Map<String, String> header = new HashMap<>();
		String sign = null;
		for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
			String name = entry.getKey().toLowerCase();
			if (name.equals("x-app-sign")) {
				sign = entry.getValue().get(0);
			} else if (name.startsWith("x-app-")) {
				header.put(name, entry.getValue().get(0));
			}
		}
		return sign != null && sign.equals(SLHttpUtils.Sign(form, header, settings.getProperty("SYVADOR_APPKEY")));
	}

	private static Map<String, String> decode(String body) throws Exception {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] content) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}
}
