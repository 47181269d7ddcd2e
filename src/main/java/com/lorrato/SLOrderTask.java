/*
 * Builds the order params from SLPayParams plus the extras, then signs and posts them to the order
 * path on a pool thread. Results 200 and 402 are returned to onPostExecute. Every other outcome
 * sets messageText, queues OrderToastRunnable on the UI thread and returns null, so onPostExecute
 * does nothing.
 */
package com.lorrato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.syvador.SyvaDorSDK;
import com.lorrato.sdk.utils.SLHttpUtils;
import com.lorrato.sdk.verify.SLGameToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the order on the server. A failure is toasted from the background thread; a made order
 * opens its payment page and goes to the order check; a real-name demand shows its dialog.
 */
final class SLOrderTask extends AsyncTask<Void, Void, JSONObject> {
	/** The server's result when the account must pass real-name verification before paying. */
	static final int REAL_NAME_REQUIRED = 402;
	final Activity context;
	final String messagePrefix = "下单失败：";
	/**
	 * Written on the background thread before OrderToastRunnable is queued. It starts as the
	 * network message and becomes the server's msg when a reply parses with another result.
	 */
	String messageText;
	private final SLPayParams params;
	private final Map ext;

	SLOrderTask(Activity context, SLPayParams params, Map ext) {
		this.context = context;
		this.params = params;
		this.ext = ext;
	}

	@Override
	protected JSONObject doInBackground(Void... voids) {
		Map map = new HashMap();
		SLGameToken token = SLSDK.getInstance().getUToken();
		// Account fields go in only for a successful token; otherwise the order is sent without
		// them.
		if (token != null && token.isSuc()) {
			map.put("userId", token.getUserID());
			map.put("token", token.getToken());
		}
		map.put("productId", params.getProductId());
		map.put("productName", params.getProductName());
		map.put("productDesc", params.getProductDesc());
		// Numbers are sent as decimal text, e.g. price 6 becomes "6" and buyNum 1 becomes "1".
		map.put("price", params.getPrice() + "");
		map.put("buyNum", params.getBuyNum() + "");
		map.put("currency", params.getCurrency());
		map.put("coinNum", params.getCoinNum() + "");
		map.put("serverId", params.getServerId());
		map.put("serverName", params.getServerName());
		map.put("roleId", params.getRoleId());
		map.put("roleName", params.getRoleName());
		map.put("roleLevel", params.getRoleLevel() + "");
		map.put("vip", params.getVip());
		map.put("extension", params.getExtension());
		map.put("payNotifyUrl", params.getPayNotifyUrl());
		// Extras go in last, so an ext key such as price replaces the value taken from params.
		if (ext != null) {
			map.putAll(ext);
		}
		Map header = SLHttpUtils.getHeaderParams();
		// Signed after the extras are merged, so the signature covers them too.
		header.put("X-App-Sign", SLHttpUtils.Sign(map, header, SLSDK.getInstance().getAppKey()));
		String result = SLHttpUtils.sendPost(SLSDK.getInstance().getMainURL() + "/payment/pay/order", map, header);
		messageText = "网络异常，请重试";
		// A null reply, or a reply that fails to parse, keeps the network message.
		if (result != null) {
			try {
				JSONObject jobj = new JSONObject(result);
				int code = jobj.optInt("result");
				if (code == 200 || code == REAL_NAME_REQUIRED) {
					return jobj;
				}
				messageText = jobj.optString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		context.runOnUiThread(new OrderToastRunnable(this));
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		if (reply == null) {
			return;
		}
		if (reply.optInt("result") == REAL_NAME_REQUIRED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("实名认证");
			builder.setMessage(reply.optString("msg"));
			builder.setPositiveButton("去认证", new RealNameDialogListener(this));
			builder.setNegativeButton("取消", new DismissDialogListener(this));
			builder.show();
			return;
		}
		// opens the payment page, then the check polls the order until it is paid
		JSONObject data = reply.optJSONObject("data");
		// The order id goes into params before checkOrder, which receives the same object.
		params.setOrderID(data.optString("orderId"));
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("payUrl"))));
		SyvaDorSDK.getInstance().checkOrder(params);
	}
}
