package com.syvador.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final  class ServiceGameWebViewClient extends WebViewClient {
	final ServiceGame activity;

	ServiceGameWebViewClient(ServiceGame activity) {
		this.activity = activity;
	}

	/**
	 * Http and https stay in this WebView; other schemes go to openExternalUrl. An empty URL
	 * returns false.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		boolean cachelevel = url.equals("");
		try {
			if (!cachelevel) {
				// Under five characters this throws, and the catch returns false.
				String buttomlevel = url.substring(0, 5).toString();
				if ((buttomlevel.equals("http:"))
						|| (buttomlevel.equals("https")))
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
