/*
 * Entry point for the login flow: a lazily created singleton whose Login method opens the Login
 * activity unless it is already at the top of the task. It stores the caller's OnLoginListener in
 * a static field that Login.handleLoginResult reads; nothing here clears it.
 */
package com.syvador.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrato.sdk.SLSDK;

import java.util.List;

public class MLGame {

	private static MLGame instance;
	private static OnLoginListener loginCallBack;
	
	public static MLGame getInstance(){
		
		if(instance == null){
			instance = new MLGame();
		}
		
		return instance;
	}
	
	public static OnLoginListener getLoginCallback() {
		return loginCallBack;
	}

	//判断顶层Activity是否是Login
	private boolean isTopActivity(){
		// Returns false when the SDK context is null. It checks only the top activity of the first
		// running task, and any class name containing "com.syvador.account.Login" counts as a
		// match.
		boolean isTop = false;

		if(SLSDK.getInstance().getContext() != null){
			//获取栈顶Activity
			ActivityManager am=((ActivityManager)SLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningTaskInfo> rti=am.getRunningTasks(1);
			ComponentName cn=rti.get(0).topActivity;
			Log.d("classname", "isTopActivity = " + cn.getClassName());

			if(cn.getClassName().contains("com.syvador.account.Login")){
				isTop = true;
			}
			else{
				isTop = false;
			}
			Log.d("classname","isTop = " + isTop);
		}

		return isTop;
	}

	public void Login(Activity context, OnLoginListener callBack) {
		if (context == null) {
			Log.e("MLSDK", "MGame login activity is null");
		} else {
			// If Login is already on top, the call does nothing and the earlier callback stays in
			// place.
			if(isTopActivity() == false){
				MLGame.loginCallBack = callBack;
				this.startActivity(context);
			}
		}
	}
	
	public void startActivity(Activity activity){
		Intent intent = new Intent(activity, Login.class);
		activity.startActivity(intent);
	}
}
