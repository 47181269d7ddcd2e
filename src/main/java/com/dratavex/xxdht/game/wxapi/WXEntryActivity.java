/*
 * Receives WeChat SDK callbacks for a login request. onCreate and onNewIntent hand the incoming
 * intent to the IWXAPI, which calls back onResp. On a successful SendAuth response with a
 * registered login callback, the auth code is wrapped in JSON and passed to MLGame's login
 * callback. The login type is then stored in the "AccountInfo" preferences, and a local broadcast
 * tells listeners to close the login screen. Every response branch ends by finishing the activity.
 */
package com.dratavex.xxdht.game.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.syvador.account.MLGame;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String appId;
	private SharedPreferences preferences;
	private static String TAG = "WXEntryActivity";
	/**
	 * Set to the newest instance in onCreate; the static sendFinishActivityBroadcast uses it as
	 * the broadcast context and finishes it.
	 */
	private static Activity act;
    public static void sendFinishActivityBroadcast(Context context) {

        // Only receivers registered on the LocalBroadcastManager for
        // "receiver_action_finish_login" get this intent; it never leaves the process.
        Intent intent = new Intent("receiver_action_finish_login");
        Log.d(TAG,"sendFinishActivityBroadcast");
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
        if(act != null){
	        act.finish();
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        SLSDKParams params = SLSDK.getInstance().getSDKParams();
		act = this;
		appId = params.getString("weixin_AppId");
		// The app id comes from the SDK params, and true asks the WeChat SDK to check the app
		// signature.
		api = WXAPIFactory.createWXAPI(this, appId, true);
		preferences = getSharedPreferences("AccountInfo",Activity.MODE_PRIVATE);
	    try{
            Intent intent = getIntent();
            // handleIntent parses the WeChat result carried by the intent and calls onReq or
            // onResp on this handler; any exception is only printed.
            api.handleIntent(intent, this);
	    }catch (Exception e) {
	    	e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, since a reused activity gets
		// results here rather than in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {		
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "code:"+resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:		    
			if (resp instanceof SendAuth.Resp) {
	            SendAuth.Resp r = (SendAuth.Resp) resp;
	            String code = r.code;
	            JSONObject obj = new JSONObject();
	            try {
	            	// With no registered login callback, the code is dropped and the activity just
	            	// finishes.
	            	if(MLGame.getLoginCallback()!=null){
			            obj.put("manling", "wechat");
			            obj.put("loginType", "weixin");
						obj.put("code", code);
			            MLGame.getLoginCallback().onSuccess(obj);
			            // commit writes synchronously, so the stored login type is saved before
			            // the finish broadcast goes out.
			            preferences.edit().putString("loginType", "weixin").commit();
                        sendFinishActivityBroadcast(this);
	            	}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Log.d(TAG, "wx ERR_UNSUPPORT");
			finish();
			break;
		default:
			Log.d(TAG, "wx ERR_unknow");
			finish();
			break;
		}
	}
}
