/*
 * Stand-in for the GDT attribution SDK (an ad service, not rebuilt). It logs each call with its values
 * under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
	public static void logAction(String actionType, JSONObject actionParam) {
		Log.d("GDTAction", "logAction " + actionType + " " + actionParam);
	}
}
