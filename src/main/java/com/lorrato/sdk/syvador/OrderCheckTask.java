/*
 * Polls the server on a background thread until each pending payment order is confirmed or given
 * up. After a 25-second start delay, each pass posts a signed check request for every order in
 * SyvaDorSDK.list. Confirmed orders are removed and their response goes to the main handler as
 * PAY_FINISH, and orders checked 25 times are dropped. The thread ends once the list is empty;
 * otherwise it sleeps 20 seconds and repeats.
 */
package com.lorrato.sdk.syvador;

import android.os.Message;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCheckTask implements Runnable {
	final SyvaDorSDK sdk;

	OrderCheckTask(SyvaDorSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(25000L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		while (true) {
			for (int i = 0; i < sdk.list.size(); i++) {
				OrderFind order = sdk.list.get(i);
				order.setCount(order.getCount() + 1);
				Map map = new HashMap();
				map.put("orderId", order.getOrderId());
				map.put("channelId", SLSDK.getInstance().getCurrChannel() + "");
				Map header = SLHttpUtils.getHeaderParams();
				String sign = SLHttpUtils.Sign(map, header, SLSDK.getInstance().getAppKey());
				// The sign is computed before X-App-Sign is added, so the header it covers does
				// not contain it.
				header.put("X-App-Sign", sign);
				String result = SLHttpUtils
						.sendPost(SLSDK.getInstance().getMainURL() + "/payment/pay/checkorder", map, header);
				if (result != null) {
					try {
						JSONObject jobj = new JSONObject(result);
						int code = jobj.optInt("result");
						if (code == 200) {
							sdk.list.remove(i);
							// Stepping i back keeps the entry that shifted into slot i from being
							// skipped.
							i--;
							Message msg = new Message();
							msg.what = SyvaDorSDK.PAY_FINISH;
							msg.obj = result;
							if (sdk.mhandler != null) {
								sdk.mhandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
					}
				}
			}
			// 查询 25 次仍未成功的订单不再查询
			for (int i = 0; i < sdk.list.size(); i++) {
				OrderFind order = sdk.list.get(i);
				// For an order present from the first pass, the 25th check comes about 25 + 24 ×
				// 20 = 505 seconds after the thread starts, plus request time.
				if (order.getCount() == 25) {
					sdk.list.remove(i);
					i--;
				}
			}
			// The thread ends here, under the lock that checkOrder holds, so the next checkOrder
			// starts a new one.
			synchronized (sdk) {
				if (sdk.list.size() == 0) {
					sdk.checking = false;
					return;
				}
			}
			try {
				Thread.sleep(20000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
