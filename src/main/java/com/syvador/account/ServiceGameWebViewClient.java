/*
 * Keeps http and https links inside the ServiceGame WebView and hands any other scheme to
 * ServiceGame.openExternalUrl.
 */
package com.syvador.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final  class ServiceGameWebViewClient extends WebViewClient {
	final ServiceGame activity;

	ServiceGameWebViewClient(ServiceGame activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		boolean empty = url.equals("");
		try {
			if (!empty) {
				// A URL shorter than five characters makes substring throw; the empty catch then
				// returns false and the WebView loads it itself, as it does for an empty URL.
				String prefix = url.substring(0, 5);
				if ((prefix.equals("http:"))
						|| (prefix.equals("https")))
					view.loadUrl(url);
				else
					ServiceGame.openExternalUrl(this.activity, url);
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}
}
