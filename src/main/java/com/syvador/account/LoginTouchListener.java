/*
 * Gives the login, modify-password and register views a pressed look by swapping background
 * drawables. DOWN sets the pressed image and UP or CANCEL restores the normal one. Modify-password
 * and register share one pair of images.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

final  class LoginTouchListener implements View.OnTouchListener {
	 final Login activity;

	LoginTouchListener(Login activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
	      if (v.getId() == this.activity.loginButton.getId() )
	      {
	       if (event.getAction() == MotionEvent.ACTION_DOWN)
	        v.setBackgroundResource(ResourceHelper.getIdentifier(
	          this.activity, "R.drawable.ml_tt_reg_2"));

	       if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
	        v.setBackgroundResource(ResourceHelper.getIdentifier(
	          this.activity, "R.drawable.ml_tt_reg_1"));
	      }
	      else if ((v.getId() == this.activity.modifyPasswordButton.getId())||(v.getId()==this.activity.registerText.getId()))
	      {
	       if (event.getAction() == MotionEvent.ACTION_DOWN)
	        v.setBackgroundResource(ResourceHelper.getIdentifier(
	          this.activity, "R.drawable.ml_tt_reg_change_2"));

	       if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
	        v.setBackgroundResource(ResourceHelper.getIdentifier(
	          this.activity, "R.drawable.ml_tt_reg_change_1"));
	      }
	    // Returning false leaves the event unconsumed, so the views still get their normal click
	    // handling.
	    return false;
	}

}
