/*
 * Stand-in for the cache web view library (not served): a small working cache. A GET for a listed
 * extension is fetched once, with the builder's timeouts, into the cache folder and served from it
 * after; anything else returns null, so the WebView loads it itself.
 */
package ren.yale.android.cachewebviewlib;

import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * One shared instance answers only after init has stored a builder; until then every request
 * returns null. Each cached file is named by the hex MD5 of its URL, is written to a ".part" file
 * and renamed when complete, and is refused when the folder's bytes plus the declared length
 * exceed the cache size.
 */
public class WebViewCacheInterceptorInst {
	private static WebViewCacheInterceptorInst instance;
	private WebViewCacheInterceptor.Builder builder;

	public static synchronized WebViewCacheInterceptorInst getInstance() {
		if (instance == null) {
			instance = new WebViewCacheInterceptorInst();
		}
		return instance;
	}

	public void init(WebViewCacheInterceptor.Builder builder) {
		this.builder = builder;
		builder.cachePath.mkdirs();
	}

	public WebResourceResponse interceptRequest(WebResourceRequest request) {
		if (!"GET".equalsIgnoreCase(request.getMethod())) {
			return null;
		}
		return interceptRequest(request.getUrl().toString());
	}

	public WebResourceResponse interceptRequest(String url) {
		if (builder == null || builder.cacheType != CacheType.FORCE) {
			return null;
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension == null || !builder.extensionConfig.canCache(extension)) {
			return null;
		}
		try {
			File file = new File(builder.cachePath, md5(url));
			if (!file.exists() && !fetch(url, file)) {
				return null;
			}
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8", new FileInputStream(file));
		} catch (Exception e) {
			if (builder.debug) {
				Log.d("CacheWebView", "no cache for " + url, e);
			}
			return null;
		}
	}

	public void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
	}

	/** Writes the body of a 200 answer to file, unless the cache would outgrow its size. */
	private boolean fetch(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(builder.connectTimeout);
		connection.setReadTimeout(builder.readTimeout);
		try {
			if (connection.getResponseCode() != 200) {
				return false;
			}
			long used = 0;
			for (File cached : builder.cachePath.listFiles()) {
				used += cached.length();
			}
			if (used + Math.max(connection.getContentLength(), 0) > builder.cacheSize) {
				return false;
			}
			File part = new File(file.getPath() + ".part");
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			return part.renameTo(file);
		} finally {
			connection.disconnect();
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
