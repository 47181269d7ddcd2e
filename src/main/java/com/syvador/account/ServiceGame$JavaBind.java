package com.syvador.account;

import android.webkit.JavascriptInterface;

public class ServiceGame$JavaBind {
    final ServiceGame serviceGame;

    public ServiceGame$JavaBind(ServiceGame serviceGame) {
        this.serviceGame = serviceGame;
    }

    /**
     * Called from page script on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public void close() {
        serviceGame.finish();
    }
}
