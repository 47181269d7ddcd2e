/*
 * Stand-in for the cache web view library (not served): the settings of the cache.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

	public static class Builder {
		File cachePath;
		long cacheSize;
		int connectTimeout;
		int readTimeout;
		CacheType cacheType = CacheType.FORCE;
		CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
		boolean debug;

		public Builder(Context context) {
			cachePath = new File(context.getCacheDir(), "CacheWebView");
		}

		public Builder setCachePath(File path) {
			cachePath = path;
			return this;
		}

		public Builder setCacheSize(long size) {
			cacheSize = size;
			return this;
		}

		public Builder setConnectTimeoutSecond(long seconds) {
			connectTimeout = (int) (seconds * 1000);
			return this;
		}

		public Builder setReadTimeoutSecond(long seconds) {
			readTimeout = (int) (seconds * 1000);
			return this;
		}

		public Builder setCacheType(CacheType type) {
			cacheType = type;
			return this;
		}

		/** Serving files from the app's assets is not done by this stand-in: only "" is taken. */
		public Builder setAssetsDir(String dir) {
			return this;
		}

		public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
			extensionConfig = config;
			return this;
		}

		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}
	}
}
