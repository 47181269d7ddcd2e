/*
 * Adapts one channel's account SDK and ad-reporting libraries to SLSDK. initSDK parses the
 * parameters, sets up optional AppLog reporting, opens the preferences and reports init success.
 * login hands off to MLGame with LoginCallback, and loginResponse records the registration day.
 * checkOrder queues paid orders for OrderCheckTask, whose confirmations return through mhandler to
 * dealPayResult, which reports the purchase through GameReportHelper or GDTAction.
 */
package com.lorrato.sdk.syvador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.GDTAction;
import com.syvador.account.MLGame;
import com.lorrato.SLGamePay;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.SLSDKParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyvaDorSDK {
	private static SyvaDorSDK instance = null;
	/**
	 * initSDK and logout set StateInited, login sets StateLogin, and only LoginCallback's success
	 * sets StateLogined.
	 */
	SDKState state = SDKState.StateDefault;
	final String TAG = SyvaDorSDK.class.getSimpleName();
	static boolean excuteOnresume = true;
	public static String channle;
	private int appid;
	/**
	 * Gates every AppLog and GameReportHelper call together with isContainTouTiao; this class
	 * never changes it.
	 */
	public static boolean isPermission = true;
	/**
	 * The msg.what of a confirmed order, which OrderCheckTask sends and SDKMessageHandler handles.
	 */
	static final int PAY_FINISH = 100100;
	/**
	 * Opened in initSDK, so loginResponse and dealPayResult need initSDK to have run first.
	 */
	private SharedPreferences preferences;
	/**
	 * Orders waiting to be confirmed. checkOrder adds to this list on the caller's thread, while
	 * OrderCheckTask reads and removes entries on its own thread. checking is true while a poller
	 * runs; checkOrder and the poller's end change it under this object's lock.
	 */
	List<OrderFind> list = Collections.synchronizedList(new ArrayList<OrderFind>());
	boolean checking = false;
	private String gameName;
	private String gdtParams;
	private Activity context;

	public static SyvaDorSDK getInstance() {
		if (instance == null) {
			instance = new SyvaDorSDK();
		}
		return instance;
	}

	public static boolean isContainTouTiao = false;
	/**
	 * Handler() binds to the Looper of the thread that first calls getInstance, so dealPayResult
	 * runs there although OrderCheckTask posts from its own thread.
	 */
	Handler mhandler = new SDKMessageHandler(this);

	private SyvaDorSDK() {

	}

	// 订单查询成功后上报支付事件
	final void dealPayResult(String result) {
		try {
			// The order sits in data.data as a JSON string, so it is parsed a second time to reach
			// productName, productId and amount.
			String data = new JSONObject(result).getJSONObject("data").getString("data");
			JSONObject order = new JSONObject(data);
			int registerTime = preferences.getInt("registerTime", 0);
			int curDate = getCurDayDate(System.currentTimeMillis());
			// The purchase counts for this report only when registerTime, stored by loginResponse,
			// equals today's date number. A user registered on an earlier day, or never recorded
			// (default 0), falls through to the GDT branch.
			if (isPermission && isContainTouTiao && registerTime == curDate) {
				Log.e(TAG, "头条上报成功");
				GameReportHelper.onEventPurchase("gift", order.optString("productName"), order.optString("productId"),
						1, "wechat", "¥", true, order.optInt("amount") / 100);
			} else if (gdtParams != null && gdtParams.length() > 0) {
				JSONObject actionParam = new JSONObject();
				Log.d(TAG, "GDT REPORT");
				try {
					Log.d(TAG, "GDT REPORT：" + order.optString("productId") + order.optString("productName"));
					actionParam.put("value", order.optInt("amount"));
					GDTAction.logAction("PURCHASE", actionParam);
					Log.d(TAG, "GDTAction REPORT");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public synchronized void checkOrder(SLPayParams data) {
		Log.d(TAG, "checkOrder");
		SLSDKParams param = SLSDK.getInstance().getSDKParams();
		// This local shadows the field, so queueing depends on the current SDK parameters, not on
		// what parseSDKParams stored.
		String gdtParams = param.getString("GDT_USER_ACTION_SET_ID");
		String channel = param.getString("TouTiao_channle");
		// Orders are tracked only when at least one reporter is configured; otherwise nothing is
		// polled.
		if (gdtParams.length() > 0 || channel.length() > 0) {
			String orderID = data.getOrderID();
			OrderFind order = new OrderFind(orderID);
			list.add(order);
			// A poller thread starts only when none is running. Orders added later are picked up by
			// the running poller.
			if (!checking) {
				checking = true;
				Thread thread = new Thread(new OrderCheckTask(this));
				thread.start();
			}
		}
	}

	public void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SLSDK.getInstance().getContext());
		builder.setTitle("退出框");
		builder.setMessage("退出游戏？");
		builder.setCancelable(true);
		builder.setPositiveButton("取消", new ExitCancelListener(this));
		builder.setNeutralButton("确认", new ExitConfirmListener(this));
		builder.show();
	}

	public void initSDK(Activity context, SLSDKParams params) {
		parseSDKParams(params);
		initSDK(context);
	}

	private void initSDK(Activity context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
		SLSDK.getInstance().setActivityCallback(new SyvaDorActivityCallback(this));
		state = SDKState.StateInited;
		SLSDK.getInstance().onResult(1, "init success");
	}

	public boolean isInited() {
		// StateInited, StateLogin and StateLogined all count as initialized; StateDefault and
		// StateIniting do not.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	// 登陆
	public void login() {
		state = SDKState.StateLogin;
		// The state stays StateLogin until LoginCallback succeeds; a failed login leaves it there.
		MLGame.getInstance().Login(context, new LoginCallback(this));
	}

	public void loginResponse(String data) {
		try {
			JSONObject jobj = new JSONObject(data);
			String user = jobj.optString("userId");
			int regFlag = jobj.optInt("regFlag");
			Log.d("Register", "Register:" + regFlag);
			if (regFlag == 1) {
				int curDate = getCurDayDate(System.currentTimeMillis());
				// Storing today's date number lets dealPayResult single out purchases made on the
				// registration day.
				preferences.edit().putInt("registerTime", curDate).commit();
				if (isPermission && isContainTouTiao) {
					AppLog.setUserUniqueID(user);
					GameReportHelper.onEventRegister(channle, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 注销
	public void logout() {
		if (isLogined()) {
			state = SDKState.StateInited;
			SLSDK.getInstance().onLogout();
		}
	}

	// 切换登陆
	public void switchLogin() {
		state = SDKState.StateInited;
		login();
	}

	// 支付扩展
	public void toChannelPayExt(Activity context, SLPayParams payParams, Map ext) {
		Log.e("TAG", ext.toString());
		SLGamePay.getInstance().toGetOrder(context, payParams, ext);
	}

	private int getCurDayDate(long sysTim) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The yyyyMMdd text parses to an eight-digit int, so equal values mean the same local
		// calendar day.
		return Integer.parseInt(sdf.format(new Date(sysTim)));
	}

	private void parseSDKParams(SLSDKParams sdkParams) {
		gdtParams = sdkParams.getString("GDT_USER_ACTION_SET_ID");
		Log.d(TAG, "GDT gdtParams:" + gdtParams);
		try {
			if (sdkParams != null && sdkParams.contains("TouTiao_gameName")) {
				if (sdkParams.getString("TouTiao_gameName") != null
						&& sdkParams.getString("TouTiao_gameName").length() > 0) {
					isContainTouTiao = true;
					// The characters are turned back into ISO-8859-1 bytes and decoded as UTF-8,
					// which restores UTF-8 text that had been read as Latin-1.
					gameName = new String(sdkParams.getString("TouTiao_gameName").getBytes("ISO-8859-1"), "utf-8");
					channle = sdkParams.getString("TouTiao_channle");
					appid = sdkParams.getInt("TouTiao_appid");
					// isContainTouTiao is always true here, so only isPermission decides whether
					// AppLog is initialized.
					if (isContainTouTiao && isPermission) {
						Log.d(TAG, "gameName:" + gameName + "   channle:" + channle + " appid:" + appid);
						InitConfig config = new InitConfig(appid + "", channle);
						config.setUriConfig(0);
						AppLog.setEnableLog(false);
						config.setEnablePlay(true);
						AppLog.init(SLSDK.getInstance().getApplication(), config);
					}

				} else {
					isContainTouTiao = false;
				}

			} else {
				Log.e(TAG, "TouTiao_gameName is null");
				isContainTouTiao = false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

}
