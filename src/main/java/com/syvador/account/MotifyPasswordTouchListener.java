/*
 * Gives the back, submit and find-password buttons of the password-change screen a pressed look.
 * Each button maps to a pair of drawables: the pressed one is applied on ACTION_DOWN, and the
 * normal one is restored on ACTION_UP or ACTION_CANCEL. A touch that slides off the button still
 * resets it.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

final  class MotifyPasswordTouchListener implements View.OnTouchListener {

	final MotifyPassword activity;

	MotifyPasswordTouchListener(MotifyPassword activity) {
		this.activity = activity;
	}

	
	public boolean onTouch(View v, MotionEvent event) {
		
		// Buttons are matched by view id, checked in order; a view that matches none is left
		// unchanged.
		if(v.getId() ==  this.activity.backButton.getId()){
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.ml_tt_back_2"));
			}
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_back_1"));
			}
			
		}else if(v.getId() ==  this.activity.submitButton.getId()){
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.ml_tt_reg_2"));
			}
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_1"));
			}
			
		}else if(v.getId() ==  this.activity.findPasswordButton.getId()){
		
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(activity,
						"R.drawable.ml_tt_reg_change_2"));
			}
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_change_1"));
			}
			
		}
	
		// Always returns false, so the touch is not consumed and any click listener on the same
		// view still fires.
		return false;
	}

}
