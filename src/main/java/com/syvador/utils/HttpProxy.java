package com.syvador.utils;

import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.utils.SLHttpUtils;

import java.util.Map;

/**
 * Posts to the account server. The last reply body is kept for getResult(), which the calling
 * thread reads right after sendPost.
 */
public class HttpProxy {

	private static String result;

	public static String getLoginUrl() {
		return SLSDK.getInstance().getMainURL() + "/v3/uc";
	}

	/**
	 * True when the server answered; the body is then kept for getResult().
	 */
	public static boolean sendPost(String url, Map<String, String> params, Map<String, String> header) {
		result = SLHttpUtils.sendPost(url, params, header);
		return result != null;
	}

	public static String getResult() {
		return result;
	}
}
