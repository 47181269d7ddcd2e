/*
 * Sets up the application process: MultiDex is installed before anything else loads, and the
 * shared WebView cache interceptor is configured once. onCreate builds a forced cache of up to 200
 * MiB under the app cache directory's "caches" folder. Cached file types are widened to game
 * assets such as json, atlas and audio, and html pages are excluded.
 */
package com.solmevio.qszc.manling;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.solmevio.qszc.manling.config.MyCacheExtensionConfig;
import com.mlgame.MLUApplication;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class App extends MLUApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex has to be installed in attachBaseContext, before classes from secondary dex
        // files are needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        MyCacheExtensionConfig cacheExtensionConfig = new MyCacheExtensionConfig();
        cacheExtensionConfig.addExtension("json").addExtension("jsz").addExtension("atlas").addExtension("mp3").addExtension("wav").addExtension("ico");
        // Removing html and htm keeps game pages themselves out of the interceptor's cache while
        // their assets are cached.
        cacheExtensionConfig.removeExtension("html").removeExtension("htm");
        // 1024 * 1024 * 200 bytes is 200 MiB, with 20-second connect and read timeouts.
        builder.setCachePath(new File(this.getCacheDir(), "caches"))
                .setCacheSize(1024 * 1024 * 200)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setCacheType(CacheType.FORCE)
                .setAssetsDir("")
                .setCacheExtensionConfig(cacheExtensionConfig)
                .setDebug(false);

        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

}
