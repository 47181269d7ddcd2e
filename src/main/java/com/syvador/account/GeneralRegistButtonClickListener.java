/*
 * Routes taps on GeneralRegist's buttons by comparing the tapped view's id with each button's id.
 * The outcomes are register, go to Login, toggle the password's visibility, go to AccountRegist,
 * or open ServiceGame.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;

import com.syvador.utils.SLSdkUtils;

final  class GeneralRegistButtonClickListener implements View.OnClickListener {
	final GeneralRegist activity;

	GeneralRegistButtonClickListener(GeneralRegist activity) {
		this.activity = activity;
	}

	/**
	 * Register is debounced by isFastClick; login and account-regist finish this screen so back
	 * skips it; the service page is stacked on top.
	 */
	public void onClick(View v) {
	      // The ids are read from the activity's button fields, so onCreate must have assigned
	      // them before the first tap; a view that matches none of them does nothing.
	      if (v.getId() == this.activity.registerButton.getId()) {
	        if (!SLSdkUtils.isFastClick()) {
	          GeneralRegist.register(this.activity);
	        }

	      }else if (v.getId() == this.activity.loginButton.getId()) {
	        Intent intent = new Intent(this.activity, Login.class);
	        this.activity.startActivity(intent);
	        this.activity.finish();
	      }
	      else if (v.getId() == this.activity.showPasswordButton.getId()) {
		       this.activity.onShowPasswordClick();
		    }
	      else if (v.getId() == this.activity.accountRegistButton.getId()) {
		        Intent intent  = new Intent();
		        intent.setClass(this.activity, AccountRegist.class);
		        this.activity.startActivity(intent);
		        this.activity.finish();
		   }
	      
	      else if(v.getId() == this.activity.serviceButton.getId()){
			
	    	  Intent intent = new Intent(this.activity,
						ServiceGame.class);
				this.activity.startActivity(intent);
		  }
		}

}
