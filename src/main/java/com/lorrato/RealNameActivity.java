/*
 * Collects a name and id number from two text fields and posts them to the server's realname path
 * on a new thread. The logged-in account's user id and token go with them when a token exists. The
 * reply is reported by toast on the main thread. The X-App-Sign header is computed over the
 * finished params, so every field must be in the map before signing. Only a reply whose result is
 * 200 closes the screen.
 */
package com.lorrato;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.lorrato.sdk.verify.SLGameToken;
import com.syvador.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证: sends the name and id number of the logged-in account and closes once the server
 * has recorded them.
 */
public class RealNameActivity extends Activity {
	private EditText nameEdit;
	private EditText idNumberEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and views are found by name through ResourceHelper, so the layout must define
		// realname_name, realname_idnumber and realname_submit.
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.sl_realname"));
		nameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.realname_name"));
		idNumberEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.realname_idnumber"));
		findViewById(ResourceHelper.getIdentifier(this, "R.id.realname_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(nameEdit.getText().toString().trim(), idNumberEdit.getText().toString().trim());
			}
		});
	}

	/**
	 * The post blocks, so it runs on a new thread. Each tap starts another thread, so repeated
	 * taps send repeated requests.
	 */
	private void submit(final String name, final String idNumber) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map params = new HashMap();
				SLGameToken token = SLSDK.getInstance().getUToken();
				// Without a token the request still goes out, carrying only name and idNumber.
				if (token != null) {
					params.put("userId", token.getUserID());
					params.put("token", token.getToken());
				}
				params.put("name", name);
				params.put("idNumber", idNumber);
				Map header = SLHttpUtils.getHeaderParams();
				// Signed after every param is in; a param put in after this line would not be
				// covered by the signature.
				header.put("X-App-Sign", SLHttpUtils.Sign(params, header, SLSDK.getInstance().getAppKey()));
				String result = SLHttpUtils.sendPost(SLSDK.getInstance().getMainURL() + "/payment/realname", params, header);
				JSONObject jobj = null;
				try {
					jobj = new JSONObject(result);
				} catch (Exception e) {
				}
				// A null or non-JSON reply leaves jobj null, which shows the network message. A
				// parsed reply other than 200 shows the server's msg and keeps the screen open.
				final boolean ok = jobj != null && jobj.optInt("result") == 200;
				final String text = ok ? "实名认证成功" : jobj == null ? "网络异常，请重试" : jobj.optString("msg");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RealNameActivity.this, text, Toast.LENGTH_SHORT).show();
						if (ok) {
							finish();
						}
					}
				});
			}
		}).start();
	}
}
