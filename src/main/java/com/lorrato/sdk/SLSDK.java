package com.lorrato.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvador.download.MLUpdatePackage;
import com.syvador.sdk.permission.PermissionManager;
import com.syvador.utils.CustomDialog;
import com.lorrato.SLGamePay;
import com.lorrato.sdk.plugin.SLAnalytics;
import com.lorrato.sdk.plugin.SLDataReport;
import com.lorrato.sdk.plugin.USLDownload;
import com.lorrato.sdk.plugin.USLPush;
import com.lorrato.sdk.plugin.USLShare;
import com.lorrato.sdk.plugin.USLUser;
import com.lorrato.sdk.utils.PhoneIUtils;
import com.lorrato.sdk.utils.StringUtils;
import com.lorrato.sdk.verify.SLGameToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide entry point that fans out activity lifecycle events, game results and application
 * events to the listeners registered on it.
 */
public class SLSDK {

  private static SLSDK instance;
  static String TAG = "SLSDK";
  public static final int PAY_FINISH = 10110;
  Activity activity;
  private Application application;
  private SharedPreferences preferences;
  private List pendingItems = new ArrayList();
  private boolean extDataRequested = false;
  private int visits = 0;
  private long curTime = 0L;
  private String publicKey = null;
  private String extInfo = null;
  private String accessToken = null;
  String sdkUserId = null;
  SLGameToken uToken = null;
  private HashMap channelExt = null;
  private SLSDKParams params;
  private Bundle metaData;
  long requestTime = 0L;
  Dialog dialog;
  private int flag;
  Handler handler = new SDKMessageHandler(this);
  private String deviceId = null;
  private String advertisingId = null;

  public boolean isAndroidQ() {
    return Build.VERSION.SDK_INT >= 29;
  }

  /**
   * Bound to the main looper at construction, so posted work always runs on the UI thread,
   * whatever thread built the instance.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  protected List listeners = new ArrayList();
  private List activityCallbacks = new ArrayList(1);
  private List applicationListeners = new ArrayList(2);
  private int logicChannel;
  MLUpdatePackage updatePackage;

  static {
    // Loaded when the class initializes. If the native library is absent, the first touch of SLSDK
    // fails with UnsatisfiedLinkError.
    System.loadLibrary("SLFunc");
  }

  protected SLSDK() {
  }

  /**
   * A name starting with "." is taken as relative to the SDK package: ".Foo" becomes
   * "com.lorrato.sdk.Foo". A class that is not found or cannot be instantiated yields null, but
   * a class that is not an SLApplicationListener throws ClassCastException.
   */
  private static SLApplicationListener createApplicationListener(String paramString) {
    SLApplicationListener localListener = null;
    if ((paramString != null) && (!SLSDKTools.isNullOrEmpty(paramString))) {
      int i = paramString.indexOf(".");
      if (i == 0) {
        paramString = "com.lorrato.sdk" + paramString;
      }
      try {
        localListener = (SLApplicationListener) Class.forName(paramString).newInstance();
      } catch (ClassNotFoundException localClassNotFoundException) {
        localClassNotFoundException.printStackTrace();
      } catch (InstantiationException localInstantiationException) {
        localInstantiationException.printStackTrace();
      } catch (IllegalAccessException localIllegalAccessException) {
        localIllegalAccessException.printStackTrace();
      }
    }
    return localListener;
  }


  /**
   * The message is dropped without notice when no handler exists.
   */
  private void postMessage(int what, String error) {
    Message message = new Message();
    message.what = what;
    message.obj = error;
    if (handler != null) {
      handler.sendMessage(message);
    }
  }

  /**
   * The token is stored only on success, but listeners are told of failures too. The dialogs use
   * sdk.activity, so init must have run first.
   */
  static void dispatchAuthResult(SLSDK sdk, SLGameToken token) {
    if (token.isSuc()) {
      sdk.sdkUserId = token.getSdkUserID();
      sdk.uToken = token;
    }
    for (SLGameListener listener : (List<SLGameListener>) sdk.listeners) {
      listener.onAuthResult(token);
    }
    if (token.isSuc()) {
      if (sdk.uToken.getRealNameFlag() == 1) {
        CustomDialog.Builder localBuilder = new CustomDialog.Builder(sdk.activity);
        localBuilder.setLayoutAndMessage("R.layout.ml_realname_warn", "");
        localBuilder.setPositiveButton(new RealNameWarnConfirmListener(sdk), new RealNameWarnCancelListener(sdk));
        CustomDialog localCustomDialog = localBuilder.createCommon();
        localCustomDialog.show();
      }
      // guest accounts on channels whose id ends in 33 get an extra notice
      String channel = Integer.toString(getInstance().getCurrChannel());
      // Takes the channel's last two digits: 10033 gives "33". A shorter channel, such as the 0
      // that getCurrChannel returns when the parameter is unset, is taken whole.
      String channelSuffix = channel.substring(Math.max(0, channel.length() - 2), channel.length());
      if (sdk.uToken.getGuestFlag() == 1 && Integer.valueOf(channelSuffix).intValue() == 33) {
        CustomDialog.Builder localBuilder = new CustomDialog.Builder(sdk.activity);
        localBuilder.setLayoutAndMessage("R.layout.ml_hw_dialog_toast", "");
        localBuilder.setPositiveButton(new GuestNoticeConfirmListener(sdk), new GuestNoticeCancelListener(sdk));
        CustomDialog localCustomDialog = localBuilder.createCommon();
        localCustomDialog.show();
      }
    }
  }

  /**
   * Lazily created and not synchronized, so the first call should come from a single thread.
   */
  public static SLSDK getInstance() {
    if (instance == null) {
      instance = new SLSDK();
    }
    return instance;
  }

  public void customDialog(int paramInt, String paramString) {
    CustomDialog.Builder localBuilder = new CustomDialog.Builder(activity);
    localBuilder.setLayoutAndMessage("R.layout.ml_init_down_toast_warn", "");
    localBuilder.setPositiveButton(new InitDownloadConfirmListener(this, paramString), new InitDownloadCancelListener(this));
    CustomDialog localCustomDialog = localBuilder.createCommon();
    localCustomDialog.show();
  }

  public void customDialog(String paramString) {
    CustomDialog.Builder localBuilder = new CustomDialog.Builder(this.activity);
    localBuilder.setLayoutAndMessage("R.layout.ml_init_toast_warn", paramString);
    localBuilder.setPositiveButton(new TipConfirmListener(this), new TipCancelListener(this));
    CustomDialog localCustomDialog = localBuilder.createCommon();
    localCustomDialog.show();
  }

  public void customPerDialog(String paramString) {
    CustomDialog.Builder localBuilder = new CustomDialog.Builder(this.activity, null, paramString);
    localBuilder.setPositiveButton(new PermissionConfirmListener(this), new PermissionCancelListener(this));
    CustomDialog localCustomDialog = localBuilder.create();
    localCustomDialog.show();
  }

  public String getAccessToken() {
    return this.accessToken;
  }


  /**
   * This blocks on Google Play services and throws off the main thread's rules if called there.
   * Any failure is caught and yields "".
   */
  public String getAdVertisingID(Activity paramActivity) {
    if ((this.advertisingId != null) && (this.advertisingId.length() > 0)) {
      return this.advertisingId;
    }
    String str = "";
    try {
      AdvertisingIdClient.Info localInfo = AdvertisingIdClient.getAdvertisingIdInfo(paramActivity);
      str = localInfo.getId();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return str;
  }

  public int getAppID() {
    // Every params getter falls back to 0 or "" when the params are not loaded or lack the key.
    if ((this.params != null) && (this.params.contains("SYVADOR_APPID"))) {
      return this.params.getInt("SYVADOR_APPID");
    }
    return 0;
  }

  public String getAppKey() {
    if ((this.params != null) && (this.params.contains("SYVADOR_APPKEY"))) {
      return this.params.getString("SYVADOR_APPKEY");
    }
    return "";
  }

  public Application getApplication() {
    return this.application;
  }

  public HashMap getChannleExt() {
    // Marks the ext data as read, which isExtData reports.
    this.extDataRequested = true;
    return this.channelExt;
  }

  public Activity getContext() {
    return this.activity;
  }

  public long getCurTime() {
    return this.curTime;
  }

  public int getCurrChannel() {
    if ((this.params != null) && (this.params.contains("SYVADOR_Channel"))) {
      return this.params.getInt("SYVADOR_Channel");
    }
    return 0;
  }

  public String getCurrChannelBid() {
    if ((this.params != null) && (this.params.contains("SYVADOR_BId"))) {
      // The int is concatenated straight onto the version name. Channel 10033, version "1.2.0" and
      // BId "7" give "100331.2.0_7".
      return getCurrChannel() + SLSDKTools.getAppVersionName(this.activity) + "_" + this.params.getString("SYVADOR_BId");
    }
    return getCurrChannel() + SLSDKTools.getAppVersionName(this.activity);
  }

  public String getExtInfo() {
    return this.extInfo;
  }

  public int getFlag() {
    return this.flag;
  }


  /**
   * Lookup order is the cached preference, then IMEI, then the MSA id. The IMEI result is saved
   * even when empty, and the MSA fallback is never saved. init must have created the preferences
   * first.
   */
  public String getImei(Activity paramActivity) {
    try {
      deviceId = preferences.getString("deviceId", "");
      if (!StringUtils.isNullorEmpty(deviceId)) {
        return deviceId;
      }

      deviceId = PhoneIUtils.getIMEI(paramActivity, 0);
      preferences.edit().putString("deviceId", deviceId).commit();
      if (StringUtils.isNullorEmpty(deviceId)) {
        deviceId = PhoneIUtils.getMsaId();
      }
    } catch (SecurityException e) {
      // On SecurityException, the MSA id is used only on Android 10 and later.
      if (StringUtils.isNullorEmpty(deviceId) && isAndroidQ()) {
        if (PhoneIUtils.getMsaId() != null && PhoneIUtils.getMsaId().length() > 0) {
          deviceId = PhoneIUtils.getMsaId();
          Log.e(TAG, "imei:" + deviceId);
        }
      }
    }
    return deviceId;
  }


  public int getLogicChannel() {
    // Only a positive value is cached, so a 0 result is looked up again on every call.
    if (this.logicChannel > 0) {
      return this.logicChannel;
    }

    String str = SLSDKTools.getLogicChannel(this.application, "SLchannel_");
    if (!TextUtils.isEmpty(str)) {
      // A non-numeric suffix throws NumberFormatException here.
      this.logicChannel = Integer.valueOf(str).intValue();
    } else {
      this.logicChannel = 0;
    }
    return this.logicChannel;
  }

  public String getMainURL() {
    if ((this.params != null) && (this.params.contains("SYVADOR_URL"))) {
      return this.params.getString("SYVADOR_URL");
    }
    return "";
  }

  public Bundle getMetaData() {
    return this.metaData;
  }

  public String getOAID() {
    return PhoneIUtils.getMsaId();
  }

  public String getPackageName() {
    if (this.activity == null) {
      Log.e(TAG, "context is null ,get packageName fail");
      return "";
    }
    return this.activity.getPackageName();
  }

  public String getPublicKey() {
    return this.publicKey;
  }

  public SLSDKParams getSDKParams() {
    return this.params;
  }

  public String getSDKUserID() {
    return this.sdkUserId;
  }

  public String getSDKVersionCode() {
    if ((getSDKParams() != null) && (getSDKParams().contains("SYVADOR_SDK_VERSION_CODE"))) {
      return getSDKParams().getString("SYVADOR_SDK_VERSION_CODE");
    }
    return "";
  }

  public SLGameToken getUToken() {
    return this.uToken;
  }

  public int getVists() {
    return this.visits;
  }

  public void init(final Activity paramActivity) {
    this.activity = paramActivity;
    // The preferences must exist before the permission check, because getImei and postInit read
    // them.
    this.preferences = this.activity.getSharedPreferences("AccountVists", 0);

    // When base permissions are missing, the rest of init is skipped for this call after the
    // request is made.
    if (!PermissionManager.checkBasePermission(paramActivity)) {
      PermissionManager.askForPermission(getContext(), new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionRequestCallback(this));
      return;
    }

    try {
      PhoneIUtils.initMsaId(paramActivity);
    } catch (Exception e) {
    }

    this.updatePackage = new MLUpdatePackage(this.activity, this.handler);

    // Defaults to 1 when no visit has been recorded yet.
    this.visits = preferences.getInt("vistsCount", 1);
    // Plugin info must be loaded before the plugin singletons below initialise.
    SLPluginFactory.getInstance().loadPluginInfo(paramActivity);
    USLPush.getInstance().init();
    USLUser.getInstance().init();
    SLGamePay.getInstance().init();
    USLShare.getInstance().init();
    SLAnalytics.getInstance().init();
    USLDownload.getInstance().init();
    SLDataReport.getInstance().init();

    try {
      // new Handler() throws on a thread without a Looper, and in that case the async fallback
      // runs instead of the delayed runnable.
      Handler localHandler = new Handler();
      localHandler.postDelayed(new DelayedInitRunnable(this), 1000L);
    } catch (Exception localException) {
      Log.e(TAG, "init fail:" + localException.getMessage());
      new InitFallbackTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }

  public void initApplication(Application paramApplication) {
    this.application = paramApplication;
  }


  public boolean isAuth() {
    return !TextUtils.isEmpty(getMainURL());
  }

  public boolean isExtData() {
    return this.extDataRequested;
  }

  public boolean isTopActivity(String paramString) {
    // This takes the first running task and throws if the list is empty. The name check is a
    // substring match, so "Main" matches "com.x.MainActivity".
    ComponentName localComponentName = ((ActivityManager.RunningTaskInfo) ((ActivityManager) this.activity.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
    Log.d("classname", "isTopActivity = " + localComponentName.getClassName());
    boolean bool = localComponentName.getClassName().contains(paramString);
    Log.d("classname", "isTop = " + bool);
    return bool;
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onActivityResult(paramInt1, paramInt2, paramIntent);
      }
    }
  }

  public void onAppAttachBaseContext(Application paramApplication, Context paramContext) {
    com.lorrato.sdk.log.Log.init(paramContext);
    // MultiDex must be installed before any class from a secondary dex is loaded. JLibrary
    // failures are deliberately ignored.
    MultiDex.install(paramContext);
    try {
      JLibrary.InitEntry(paramApplication);
    } catch (Exception localException) {
    }
    // Cleared so a repeated attach does not register listeners twice.
    this.applicationListeners.clear();
    this.application = paramApplication;
    // Params and meta-data are read here, before the listeners are created. metaData must not be
    // null below.
    this.params = SLPluginFactory.getInstance().getSDKParams(paramContext);
    this.metaData = SLPluginFactory.getInstance().getMetaData(paramContext);
    String[] arrayOfString;
    SLApplicationListener localSLApplicationListener;
    if (this.metaData.containsKey("SL_APPLICATION_PROXY_NAME")) {
      // The list is comma-separated and empty entries such as "a,,b" are skipped. Entries are not
      // trimmed.
      arrayOfString = this.metaData.getString("SL_APPLICATION_PROXY_NAME").split(",");
      int j = arrayOfString.length;
      for (int k = 0; k < j; k++) {
        String str = arrayOfString[k];
        if (!TextUtils.isEmpty(str)) {
          Log.d("SLSDK", "add a new application listener:" + str);
          localSLApplicationListener = createApplicationListener(str);
          if (localSLApplicationListener != null) {
            this.applicationListeners.add(localSLApplicationListener);
          }
        }
      }
    }
    // The game's own application listener is added after the proxies, so it is notified last.
    if (this.metaData.containsKey("SL_Game_Application")) {
      String str = this.metaData.getString("SL_Game_Application");
      localSLApplicationListener = createApplicationListener(str);
      if (localSLApplicationListener != null) {
        Log.e(TAG, "add a game application listener:" + str);
        this.applicationListeners.add(localSLApplicationListener);
      }
    }

    for (SLApplicationListener listener : (List<SLApplicationListener>) applicationListeners) {
      listener.onProxyAttachBaseContext(paramContext);
    }
  }

  public void onAppConfigurationChanged(Application paramApplication, Configuration paramConfiguration) {
    for (SLApplicationListener listener : (List<SLApplicationListener>) applicationListeners) {
      listener.onProxyConfigurationChanged(paramConfiguration);
    }
  }

  public void onAppCreate(Application paramApplication) {
    for (SLApplicationListener listener : (List<SLApplicationListener>) applicationListeners) {
      listener.onProxyCreate();
    }
  }

  public void onBackPressed() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onBackPressed();
      }
    }
  }

  public Bitmap onBitmap() {
    Bitmap localBitmap = null;
    // Every listener is called, but only the last one's bitmap is returned. With no listeners the
    // result is null.
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      localBitmap = listener.onBitmap();
    }
    return localBitmap;
  }

  public void onChannleExtData(HashMap paramHashMap) {
    this.channelExt = paramHashMap;
  }

  public void onConfigurationChanged(Configuration paramConfiguration) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onConfigurationChanged(paramConfiguration);
      }
    }
  }

  public void onCreate() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onCreate();
      }
    }
  }

  public void onCustomData(String paramString) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onCustomData(paramString);
    }
  }

  public void onDestroy() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onDestroy();
      }
    }
  }

  public void onInitResult(SLInitResult paramSLInitResult) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onInitResult(paramSLInitResult);
    }
  }

  public void onLoginResult(Map paramMap) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onLoginResult(paramMap);
    }
    // Login is reported only when isAuth holds, while a switch of account is always reported.
    if (isAuth()) {
      new LoginReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{paramMap});
    }
  }

  public void onLogout() {
    if (this.uToken != null) {
      // The token is kept but marked unsuccessful, and sdkUserId is not cleared.
      getInstance().getUToken().setSuc(false);
    }
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onLogout();
    }
  }

  public void onNewIntent(Intent paramIntent) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onNewIntent(paramIntent);
      }
    }
  }

  public void onPause() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onPause();
      }
    }
  }

  public void onPayResult(SLPayResult paramSLPayResult) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onPayResult(paramSLPayResult);
    }
  }

  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      }
    }
    // Registered callbacks see the result before PermissionManager does.
    PermissionManager.onRequestPermissionResult(paramInt, paramArrayOfString, paramArrayOfInt);
  }

  public void onRestart() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onRestart();
      }
    }
  }

  public void onResult(int paramInt, String paramString) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onResult(paramInt, paramString);
    }
  }

  public void onResume() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onResume();
      }
    }
  }

  public void onSaveInstanceState(Bundle paramBundle) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onSaveInstanceState(paramBundle);
      }
    }
  }

  public void onScreenCapturer(IScreenCapturerCallBack paramIScreenCapturerCallBack) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onScreenCapturer(paramIScreenCapturerCallBack);
    }
  }

  public void onStart() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onStart();
      }
    }
  }

  public void onStop() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : (List<SLActivityCallback>) this.activityCallbacks) {
        callback.onStop();
      }
    }
  }

  public void onSwitchAccount() {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onSwitchAccount();
    }
  }

  public void onSwitchAccount(Map paramMap) {
    for (SLGameListener listener : (List<SLGameListener>) this.listeners) {
      listener.onSwitchAccount(paramMap);
    }
    new LoginReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Map[]{paramMap});
  }


  public void postInit(String url) {
    // A missing, empty or literal "null" response is treated as a timeout and posted as message
    // 32.
    if ((url == null) || ("".equals(url)) || ("null".equals(url))) {
      Log.e("SLSDK", "初始化失败:result is null");
      this.postMessage(32, "请重试或联系客服：timeout");
    } else if (url.startsWith("sdkerror1:")) {
      this.postMessage(32, "初始化失败：" + url);
    } else {
      try {
        JSONObject paramString = new JSONObject(url);
        int result = paramString.getInt("result");
        // The visit count is bumped for any response with a result field, whether or not it
        // succeeded.
        preferences.edit().putInt("vistsCount", this.visits + 1).commit();
        if (result == 200) {
          JSONObject data = paramString.getJSONObject("data");
          // This is the server's offset from the request time: time 5000 with requestTime 3000
          // gives 2000.
          this.curTime = (data.getLong("time") - this.requestTime);
          // A missing publicKey or extInfo throws into the catch below, leaving curTime already
          // updated.
          this.publicKey = data.getString("publicKey");
          this.extInfo = data.getString("extInfo");
          this.flag = data.optInt("flag");
          Log.d(TAG, "LOAD CONFIG suc");
        } else if (result == 301) {
          // Result 301 posts message 30 carrying the redirect url.
          this.postMessage(30, paramString.getJSONObject("data").getString("url"));
        } else {
          Log.e("SLSDK", "初始化失败:result =  " + result);
          this.postMessage(32, "请重试或联系客服：" + paramString.getString("msg"));
        }
      } catch (Exception e) {
        // Malformed JSON or a missing field fails init like any other failure.
        e.printStackTrace();
        this.postMessage(32, "初始化失败：" + e.getMessage());
      }
    }
  }

  public void removeSDKListener() {
    if (this.listeners != null) {
      this.listeners.clear();
    }
  }

  public void removeSDKListener(SLGameListener listener) {
    if ((this.listeners.contains(listener)) && (listener != null)) {
      this.listeners.remove(listener);
    }
  }

  public void runOnMainThread(Runnable runnable) {
    if (this.mainHandler != null) {
      // Always posted, so the runnable runs later even when the caller is already on the main
      // thread.
      this.mainHandler.post(runnable);
    } else if (this.activity != null) {
      this.activity.runOnUiThread(runnable);
    }
  }

  public void setAccessToken(String paramString) {
    this.accessToken = paramString;
  }

  public void setActivityCallback(SLActivityCallback callback) {
    // Null and duplicate entries are ignored. Callbacks fire in registration order.
    if ((!this.activityCallbacks.contains(callback)) && (callback != null)) {
      this.activityCallbacks.add(callback);
    }
  }

  public void setSDKListener(SLGameListener listener) {
    // Null and duplicate entries are ignored. Listeners fire in registration order.
    if ((!this.listeners.contains(listener)) && (listener != null)) {
      this.listeners.add(listener);
    }
  }

  public void showTip(String paramString) {
    // Posted to the main thread, so this can be called from any thread.
    runOnMainThread(new ShowTipRunnable(this, paramString));
  }

}
