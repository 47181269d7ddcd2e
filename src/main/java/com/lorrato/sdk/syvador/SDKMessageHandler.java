package com.lorrato.sdk.syvador;

import android.os.Handler;
import android.os.Message;

final class SDKMessageHandler extends Handler {
	final SyvaDorSDK sdk;

	SDKMessageHandler(SyvaDorSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only PAY_FINISH (order confirmed) is handled. obj holds the raw check-order response.
		switch (msg.what) {
		case SyvaDorSDK.PAY_FINISH:
			sdk.dealPayResult(msg.obj.toString());
			break;
		}
	}
}
