/*
 * Closes the ServiceGame activity when its close view is clicked, by finishing it directly.
 */
package com.syvador.account;

import android.view.View;

final  class ServiceGameCloseListener implements View.OnClickListener {

	final ServiceGame activity;
	
	ServiceGameCloseListener(ServiceGame activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();

	}

}
