/*
 * Shows the agreement page, built from the SDK's main URL and current channel, in a
 * JavaScript-enabled WebView. A JavaBind object exposed as "JavaBind" lets the page close the
 * activity. openExternalUrl hands a URL to another app through ACTION_VIEW; if that throws, for
 * example with no app able to handle it, it calls the page's webViewErr function with the quoted
 * URL.
 */
package com.syvador.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.syvador.utils.ResourceHelper;
import com.lorrato.MLBaseActivity;
import com.lorrato.sdk.SLSDK;

import org.json.JSONObject;

public class ServiceGame extends MLBaseActivity {

	WebView webView;

	private Button cancelButton;

	static void openExternalUrl(ServiceGame game, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			game.startActivity(intent);
		} catch (Exception e) {
			// quote the url so it cannot break out of the script string
			game.webView.loadUrl("javascript:webViewErr(" + JSONObject.quote(url) + ")");
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_service_game"));
		
		super.onCreate(savedInstanceState);

		webView = (WebView) findViewById(ResourceHelper.getIdentifier(ServiceGame.this,"R.id.service_webview"));

		cancelButton = (Button) findViewById(ResourceHelper.getIdentifier(ServiceGame.this,"R.id.ml_btn_service_cancel"));

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaBind(this), "JavaBind");
		webView.setWebViewClient(new ServiceGameWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());

		cancelButton.setOnClickListener(new ServiceGameCloseListener(this));

		String url = SLSDK.getInstance().getMainURL() + "/v3/uc/agreement?channelId=" + SLSDK.getInstance().getCurrChannel();

		if(url != null && !url.equals("")){
			webView.loadUrl(url);
		}
	}

	/**
	 * Static, so it keeps only the explicit reference to the activity.
	 */
	public static class JavaBind {
		final ServiceGame serviceGame;

		public JavaBind(ServiceGame serviceGame) {
			this.serviceGame = serviceGame;
		}

		@JavascriptInterface
		public void close() {
			serviceGame.finish();
		}
	}
}
