/*
 * Starts WeChat login when Login.weixinAppId is set; otherwise shows a long toast asking the user
 * to check the WeChat app id.
 */
package com.syvador.account;

import android.view.View;
import android.widget.Toast;

final  class WeChatLoginClickListener implements View.OnClickListener {
	final Login activity;

	WeChatLoginClickListener(Login activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	      if(Login.weixinAppId!=null){
	    	  this.activity.toWXLogin();
	      }else{
	    	  Toast.makeText(this.activity, "请检查微信appid是否正确", Toast.LENGTH_LONG).show();
	      }
	}

}
