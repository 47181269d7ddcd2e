package com.syvador.account;

import org.json.JSONObject;

/**
 * The login result: the server's data (or the WeChat code) on success, the result code on failure.
 */
public interface OnLoginListener {

	void onSuccess(JSONObject data);

	void onFailure(int error);
}
