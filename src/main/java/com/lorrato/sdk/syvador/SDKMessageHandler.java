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
		// Only 100100 (order confirmed) is handled. obj holds the raw check-order response.
		switch (msg.what) {
		case 100100:
			sdk.dealPayResult(msg.obj.toString());
			break;
		}
	}
}
