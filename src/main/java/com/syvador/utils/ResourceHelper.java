package com.syvador.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app package, since the SDK has no R of its own.
 */
public class ResourceHelper {

	/**
	 * name is "R.type.name", e.g. "R.layout.ml_tt_login"; 0 when there is no such resource.
	 */
	public static int getIdentifier(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
