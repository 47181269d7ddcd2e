package com.lorrato.sdk.syvador;

import com.lorrato.sdk.SLPay;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's pay plugin (type 2 in the plugin list). The order is made by SLGamePay.toGetOrder.
 */
public class SyvaDorPay implements SLPay {

	@Override
	public void pay(SLPayParams params) {
		// 渠道扩展参数, sent with the order
		Map ext = new HashMap();
		ext.put("channelId", SLSDK.getInstance().getCurrChannel() + "");
		ext.put("bid", SLSDK.getInstance().getCurrChannelBid());
		SyvaDorSDK.getInstance().toChannelPayExt(SLSDK.getInstance().getContext(), params, ext);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return "pay".equals(methodName);
	}
}
