/*
 * Process-wide singleton that holds SDK configuration, the signed-in token and device identifiers,
 * and fans events out to registered listeners. onAppAttachBaseContext loads params and metadata
 * and builds the proxy application listeners; until then the param getters return 0 or empty
 * strings. init then either requests phone and storage permissions and stops, or initializes the
 * plugin singletons and schedules DelayedInitRunnable a second later. postInit turns the server
 * reply into state or handler messages, and dispatchAuthResult stores a successful token and may
 * show dialogs. Lifecycle calls go to each SLActivityCallback and game events to each
 * SLGameListener, in registration order.
 */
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

public class SLSDK {

  /**
   * Created on the first getInstance call, without any locking.
   */
  private static SLSDK instance;
  static String TAG = "SLSDK";
  public static final int PAY_FINISH = 10110;
  /**
   * The game activity passed to init; dialogs and isTopActivity dereference it, so they need init
   * to have run, while getPackageName returns an empty string while it is null.
   */
  Activity activity;
  private Application application;
  /**
   * Opened by init; getImei throws NullPointerException if called earlier, and postInit would turn
   * the same failure into an init-failure message.
   */
  private SharedPreferences preferences;
  private List pendingItems = new ArrayList();
  /**
   * Becomes true on the first getChannleExt call and stays true; isExtData reports it.
   */
  private boolean extDataRequested = false;
  /**
   * Loaded by init from the stored vistsCount, defaulting to 1; postInit stores this value plus
   * one but leaves the field itself unchanged.
   */
  private int visits = 0;
  /**
   * Set by postInit to the server's time minus requestTime; for example server time 1500 and
   * requestTime 1000 give 500.
   */
  private long curTime = 0L;
  private String publicKey = null;
  private String extInfo = null;
  private String accessToken = null;
  String sdkUserId = null;
  SLGameToken uToken = null;
  /**
   * Whatever map onChannleExtData last received, returned by getChannleExt; null until then.
   */
  private HashMap channelExt = null;
  /**
   * Filled by onAppAttachBaseContext; the getters below fall back to 0 or empty strings while it
   * is null or lacks a key.
   */
  private SLSDKParams params;
  private Bundle metaData;
  /**
   * Subtracted from the server time in postInit to form curTime.
   */
  long requestTime = 0L;
  Dialog dialog;
  /**
   * Read with optInt in postInit, so a reply without flag leaves 0.
   */
  private int flag;
  /**
   * Receives the codes and texts from postMessage, and is also handed to MLUpdatePackage in init.
   */
  Handler handler = new SDKMessageHandler(this);
  /**
   * Last identifier getImei produced, whether from the stored value, the IMEI or the MSA id.
   */
  private String deviceId = null;
  private String advertisingId = null;

  /**
   * True on API level 29 and above.
   */
  public boolean isAndroidQ() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  /**
   * Bound to the main looper at construction and never replaced here, so runOnMainThread always
   * queues through it.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Game listeners notified in registration order; setSDKListener skips null and duplicates.
   */
  protected List<SLGameListener> listeners = new ArrayList<SLGameListener>();
  /**
   * Receive forwarded activity lifecycle calls in registration order; setActivityCallback skips
   * null and duplicates.
   */
  private List<SLActivityCallback> activityCallbacks = new ArrayList<SLActivityCallback>(1);
  /**
   * Rebuilt by every onAppAttachBaseContext call: proxy listeners first, then the game application
   * listener.
   */
  private List<SLApplicationListener> applicationListeners = new ArrayList<SLApplicationListener>(2);
  /**
   * Cached by getLogicChannel only when positive, so 0 means the lookup runs again on the next
   * call.
   */
  private int logicChannel;
  /**
   * Created in init only after the base permission check passes.
   */
  MLUpdatePackage updatePackage;

  static {
    // Loads the native SLFunc library when the class is first initialized; if it is missing,
    // UnsatisfiedLinkError makes class initialization fail and SLSDK cannot be used.
    System.loadLibrary("SLFunc");
  }

  protected SLSDK() {
  }

  /**
   * A name starting with "." is taken as relative to the SDK package: ".Foo" becomes
   * "com.lorrato.sdk.Foo". A class that is not found or cannot be instantiated yields null, but
   * a class that is not an SLApplicationListener throws ClassCastException.
   */
  private static SLApplicationListener createApplicationListener(String className) {
    SLApplicationListener listener = null;
    if ((className != null) && (!SLSDKTools.isNullOrEmpty(className))) {
      if (className.indexOf(".") == 0) {
        className = "com.lorrato.sdk" + className;
      }
      try {
        // Class.newInstance needs an accessible no-argument constructor; an exception thrown
        // inside that constructor is not one of the caught types and propagates.
        listener = (SLApplicationListener) Class.forName(className).newInstance();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return listener;
  }


  /**
   * Sends what and the text to SDKMessageHandler; when handler is null the message is dropped.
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
   * Stores the user id and token only when the token reports success, then notifies every listener
   * whether it succeeded or not, and only after that shows any dialog. On success both checks
   * below run independently, so a token with both flags set on a channel ending in 33 opens two
   * dialogs.
   */
  static void dispatchAuthResult(SLSDK sdk, SLGameToken token) {
    if (token.isSuc()) {
      sdk.sdkUserId = token.getSdkUserID();
      sdk.uToken = token;
    }
    for (SLGameListener listener : sdk.listeners) {
      listener.onAuthResult(token);
    }
    if (token.isSuc()) {
      // sdk.uToken was set to token just above, so this reads the same object; the dialog is built
      // on sdk.activity, which init must have set.
      if (sdk.uToken.getRealNameFlag() == 1) {
        CustomDialog.Builder builder = new CustomDialog.Builder(sdk.activity);
        builder.setLayoutAndMessage("R.layout.ml_realname_warn", "");
        builder.setPositiveButton(new RealNameWarnConfirmListener(sdk), new RealNameWarnCancelListener(sdk));
        builder.createCommon().show();
      }
      // guest accounts on channels whose id ends in 33 get an extra notice
      String channel = Integer.toString(getInstance().getCurrChannel());
      // Takes the channel's last two digits: 10033 gives "33". A shorter channel, such as the 0
      // that getCurrChannel returns when the parameter is unset, is taken whole.
      String channelSuffix = channel.substring(Math.max(0, channel.length() - 2), channel.length());
      if (sdk.uToken.getGuestFlag() == 1 && Integer.parseInt(channelSuffix) == 33) {
        CustomDialog.Builder builder = new CustomDialog.Builder(sdk.activity);
        builder.setLayoutAndMessage("R.layout.ml_hw_dialog_toast", "");
        builder.setPositiveButton(new GuestNoticeConfirmListener(sdk), new GuestNoticeCancelListener(sdk));
        builder.createCommon().show();
      }
    }
  }

  public static SLSDK getInstance() {
    if (instance == null) {
      instance = new SLSDK();
    }
    return instance;
  }

  /**
   * Shows the download prompt on the init activity and hands url to its confirm listener.
   */
  public void customDialog(int what, String url) {
    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
    builder.setLayoutAndMessage("R.layout.ml_init_down_toast_warn", "");
    builder.setPositiveButton(new InitDownloadConfirmListener(this, url), new InitDownloadCancelListener(this));
    builder.createCommon().show();
  }

  /**
   * Shows tip in the init warning layout; like every dialog here it needs a non-null activity.
   */
  public void customDialog(String tip) {
    CustomDialog.Builder builder = new CustomDialog.Builder(this.activity);
    builder.setLayoutAndMessage("R.layout.ml_init_toast_warn", tip);
    builder.setPositiveButton(new TipConfirmListener(this), new TipCancelListener(this));
    builder.createCommon().show();
  }

  /**
   * Builds the permission prompt from message alone, using create() instead of createCommon().
   */
  public void customPerDialog(String message) {
    CustomDialog.Builder builder = new CustomDialog.Builder(this.activity, null, message);
    builder.setPositiveButton(new PermissionConfirmListener(this), new PermissionCancelListener(this));
    builder.create().show();
  }

  public String getAccessToken() {
    return this.accessToken;
  }


  /**
   * Returns the cached id when non-empty; otherwise queries Google Play services on each call
   * without storing the answer. Any failure, including the IllegalStateException
   * getAdvertisingIdInfo throws on the main thread, yields an empty string.
   */
  public String getAdVertisingID(Activity activity) {
    if ((this.advertisingId != null) && (this.advertisingId.length() > 0)) {
      return this.advertisingId;
    }
    String id = "";
    try {
      id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return id;
  }

  /**
   * Every param getter follows this shape: the value when params holds the key, else 0 or an empty
   * string.
   */
  public int getAppID() {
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

  /**
   * Also records that the channel extras were asked for, which isExtData later reports; the map
   * may still be null.
   */
  public HashMap getChannleExt() {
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

  /**
   * Concatenates the channel, the app version name and, when present, an underscore and BId;
   * channel 10033, version 1.2 and BId 7 give 100331.2_7.
   */
  public String getCurrChannelBid() {
    if ((this.params != null) && (this.params.contains("SYVADOR_BId"))) {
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
   * Looks up the id in this order: the stored deviceId, the IMEI of slot 0, then the MSA id. The
   * IMEI result is stored even when empty, so an empty result repeats the lookup on the next call;
   * the MSA fallback is returned but not stored.
   */
  public String getImei(Activity activity) {
    try {
      deviceId = preferences.getString("deviceId", "");
      if (!StringUtils.isNullorEmpty(deviceId)) {
        return deviceId;
      }

      deviceId = PhoneIUtils.getIMEI(activity, 0);
      preferences.edit().putString("deviceId", deviceId).commit();
      if (StringUtils.isNullorEmpty(deviceId)) {
        deviceId = PhoneIUtils.getMsaId();
      }
    } catch (SecurityException e) {
      // A SecurityException from the IMEI read falls back to a non-empty MSA id only on Android 10
      // and later; earlier versions return whatever deviceId holds.
      if (StringUtils.isNullorEmpty(deviceId) && isAndroidQ()) {
        if (PhoneIUtils.getMsaId() != null && PhoneIUtils.getMsaId().length() > 0) {
          deviceId = PhoneIUtils.getMsaId();
          Log.e(TAG, "imei:" + deviceId);
        }
      }
    }
    return deviceId;
  }


  /**
   * Parses the suffix SLSDKTools finds for the SLchannel_ prefix, so a suffix of 12 gives 12; a
   * non-numeric suffix throws NumberFormatException and an empty one gives 0. Needs the
   * application set by onAppAttachBaseContext or initApplication.
   */
  public int getLogicChannel() {
    if (this.logicChannel > 0) {
      return this.logicChannel;
    }

    String suffix = SLSDKTools.getLogicChannel(this.application, "SLchannel_");
    if (!TextUtils.isEmpty(suffix)) {
      this.logicChannel = Integer.parseInt(suffix);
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

  /**
   * The activity and preferences are set before the permission check, so they are in place even
   * when init returns early.
   */
  public void init(final Activity activity) {
    this.activity = activity;
    this.preferences = this.activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);

    // Without the base permissions, init asks for phone-state and storage access, hands the answer
    // to PermissionRequestCallback, and returns without initializing anything else.
    if (!PermissionManager.checkBasePermission(activity)) {
      PermissionManager.askForPermission(getContext(), new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionRequestCallback(this));
      return;
    }

    // Failures from MSA setup are swallowed so init continues.
    try {
      PhoneIUtils.initMsaId(activity);
    } catch (Exception e) {
    }

    this.updatePackage = new MLUpdatePackage(this.activity, this.handler);

    this.visits = preferences.getInt("vistsCount", 1);
    // Plugin info is loaded before the plugin singletons' init calls, which then run in this
    // sequence.
    SLPluginFactory.getInstance().loadPluginInfo(activity);
    USLPush.getInstance().init();
    USLUser.getInstance().init();
    SLGamePay.getInstance().init();
    USLShare.getInstance().init();
    SLAnalytics.getInstance().init();
    USLDownload.getInstance().init();
    SLDataReport.getInstance().init();

    try {
      // The no-argument Handler uses the calling thread's looper; on a thread without one it
      // throws, and the catch instead runs InitRequestTask at once on the thread pool.
      new Handler().postDelayed(new DelayedInitRunnable(this), 1000L);
    } catch (Exception e) {
      Log.e(TAG, "init fail:" + e.getMessage());
      new InitRequestTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  public void initApplication(Application application) {
    this.application = application;
  }


  /**
   * True exactly when the SYVADOR_URL param is non-empty; onLoginResult reports logins only then.
   */
  public boolean isAuth() {
    return !TextUtils.isEmpty(getMainURL());
  }

  public boolean isExtData() {
    return this.extDataRequested;
  }

  /**
   * Checks whether the top activity of the first running task has a class name containing
   * className, so Login matches com.x.LoginActivity. From Android 5.0 getRunningTasks returns only
   * the caller's own tasks, and an empty list throws IndexOutOfBoundsException.
   */
  public boolean isTopActivity(String className) {
    ComponentName topActivity = ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
    Log.d("classname", "isTopActivity = " + topActivity.getClassName());
    boolean isTop = topActivity.getClassName().contains(className);
    Log.d("classname", "isTop = " + isTop);
    return isTop;
  }

  /**
   * This and the other forwarding methods pass the call to every SLActivityCallback in
   * registration order.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * Logging and MultiDex are set up first, since classes in secondary dex files cannot load before
   * MultiDex.install; JLibrary failures are ignored. The listener list is cleared so a repeat call
   * does not add duplicates, and metaData must be non-null because containsKey is called on it
   * directly.
   */
  public void onAppAttachBaseContext(Application application, Context base) {
    com.lorrato.sdk.log.Log.init(base);
    MultiDex.install(base);
    try {
      JLibrary.InitEntry(application);
    } catch (Exception e) {
    }
    this.applicationListeners.clear();
    this.application = application;
    this.params = SLPluginFactory.getInstance().getSDKParams(base);
    this.metaData = SLPluginFactory.getInstance().getMetaData(base);
    if (this.metaData.containsKey("SL_APPLICATION_PROXY_NAME")) {
      // SL_APPLICATION_PROXY_NAME is a comma-separated list; ".A,,com.x.B" yields
      // com.lorrato.sdk.A and com.x.B, skipping the empty entry.
      for (String name : this.metaData.getString("SL_APPLICATION_PROXY_NAME").split(",")) {
        if (!TextUtils.isEmpty(name)) {
          Log.d("SLSDK", "add a new application listener:" + name);
          SLApplicationListener listener = createApplicationListener(name);
          if (listener != null) {
            this.applicationListeners.add(listener);
          }
        }
      }
    }
    // The game application listener is added after the proxies, so it receives each proxy callback
    // last.
    if (this.metaData.containsKey("SL_Game_Application")) {
      String name = this.metaData.getString("SL_Game_Application");
      SLApplicationListener listener = createApplicationListener(name);
      if (listener != null) {
        Log.e(TAG, "add a game application listener:" + name);
        this.applicationListeners.add(listener);
      }
    }

    for (SLApplicationListener listener : applicationListeners) {
      listener.onProxyAttachBaseContext(base);
    }
  }

  public void onAppConfigurationChanged(Application application, Configuration newConfig) {
    for (SLApplicationListener listener : applicationListeners) {
      listener.onProxyConfigurationChanged(newConfig);
    }
  }

  public void onAppCreate(Application application) {
    for (SLApplicationListener listener : applicationListeners) {
      listener.onProxyCreate();
    }
  }

  public void onBackPressed() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onBackPressed();
      }
    }
  }

  /**
   * Asks every listener and returns the last one's bitmap, which may be null; with no listeners it
   * returns null.
   */
  public Bitmap onBitmap() {
    Bitmap bitmap = null;
    for (SLGameListener listener : this.listeners) {
      bitmap = listener.onBitmap();
    }
    return bitmap;
  }

  public void onChannleExtData(HashMap channelExt) {
    this.channelExt = channelExt;
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onConfigurationChanged(newConfig);
      }
    }
  }

  public void onCreate() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onCreate();
      }
    }
  }

  public void onCustomData(String data) {
    for (SLGameListener listener : this.listeners) {
      listener.onCustomData(data);
    }
  }

  public void onDestroy() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onDestroy();
      }
    }
  }

  public void onInitResult(SLInitResult result) {
    for (SLGameListener listener : this.listeners) {
      listener.onInitResult(result);
    }
  }

  /**
   * Listeners hear the result before LoginReportTask is queued on the thread pool with the same
   * map, and the report is sent only when isAuth is true.
   */
  public void onLoginResult(Map result) {
    for (SLGameListener listener : this.listeners) {
      listener.onLoginResult(result);
    }
    if (isAuth()) {
      new LoginReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
    }
  }

  /**
   * Marks the existing token unsuccessful instead of clearing it, and keeps sdkUserId, before
   * notifying listeners.
   */
  public void onLogout() {
    if (this.uToken != null) {
      getInstance().getUToken().setSuc(false);
    }
    for (SLGameListener listener : this.listeners) {
      listener.onLogout();
    }
  }

  public void onNewIntent(Intent intent) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onNewIntent(intent);
      }
    }
  }

  public void onPause() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onPause();
      }
    }
  }

  public void onPayResult(SLPayResult result) {
    for (SLGameListener listener : this.listeners) {
      listener.onPayResult(result);
    }
  }

  /**
   * Activity callbacks see the result first; PermissionManager is handed it afterwards, and this
   * is the only place in this class that does so.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
    PermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults);
  }

  public void onRestart() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onRestart();
      }
    }
  }

  public void onResult(int code, String msg) {
    for (SLGameListener listener : this.listeners) {
      listener.onResult(code, msg);
    }
  }

  public void onResume() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onResume();
      }
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onSaveInstanceState(outState);
      }
    }
  }

  public void onScreenCapturer(IScreenCapturerCallBack callBack) {
    for (SLGameListener listener : this.listeners) {
      listener.onScreenCapturer(callBack);
    }
  }

  public void onStart() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onStart();
      }
    }
  }

  public void onStop() {
    if (this.activityCallbacks != null) {
      for (SLActivityCallback callback : this.activityCallbacks) {
        callback.onStop();
      }
    }
  }

  public void onSwitchAccount() {
    for (SLGameListener listener : this.listeners) {
      listener.onSwitchAccount();
    }
  }

  /**
   * Unlike onLoginResult, this queues LoginReportTask without checking isAuth.
   */
  public void onSwitchAccount(Map result) {
    for (SLGameListener listener : this.listeners) {
      listener.onSwitchAccount(result);
    }
    new LoginReportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
  }


  /**
   * Maps the init reply to state or to handler messages: a null, empty or "null" reply, or one
   * starting with sdkerror1:, posts code 32 with a failure text. A JSON reply with result 200
   * stores the time offset, public key, extInfo and flag; 301 posts code 30 with data.url; any
   * other result posts 32 with the reply's msg.
   */
  public void postInit(String result) {
    if ((result == null) || ("".equals(result)) || ("null".equals(result))) {
      Log.e("SLSDK", "初始化失败:result is null");
      this.postMessage(32, "请重试或联系客服：timeout");
    } else if (result.startsWith("sdkerror1:")) {
      this.postMessage(32, "初始化失败：" + result);
    } else {
      try {
        JSONObject reply = new JSONObject(result);
        int code = reply.getInt("result");
        // The visit count is stored for any reply whose result parsed, before the code is checked,
        // so 301 and error replies count too.
        preferences.edit().putInt("vistsCount", this.visits + 1).commit();
        if (code == 200) {
          JSONObject data = reply.getJSONObject("data");
          // getLong and getString throw when a field is missing, which lands in the catch below
          // and fails init.
          this.curTime = (data.getLong("time") - this.requestTime);
          this.publicKey = data.getString("publicKey");
          this.extInfo = data.getString("extInfo");
          this.flag = data.optInt("flag");
          Log.d(TAG, "LOAD CONFIG suc");
        } else if (code == 301) {
          this.postMessage(30, reply.getJSONObject("data").getString("url"));
        } else {
          Log.e("SLSDK", "初始化失败:result =  " + code);
          this.postMessage(32, "请重试或联系客服：" + reply.getString("msg"));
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

  /**
   * Removes only a registered listener; null or unknown listeners are ignored.
   */
  public void removeSDKListener(SLGameListener listener) {
    if ((this.listeners.contains(listener)) && (listener != null)) {
      this.listeners.remove(listener);
    }
  }

  /**
   * mainHandler is never null here, so the runnable is always queued on the main looper rather
   * than run inline, even when the caller is already on the main thread.
   */
  public void runOnMainThread(Runnable runnable) {
    if (this.mainHandler != null) {
      this.mainHandler.post(runnable);
    } else if (this.activity != null) {
      this.activity.runOnUiThread(runnable);
    }
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setActivityCallback(SLActivityCallback callback) {
    if ((!this.activityCallbacks.contains(callback)) && (callback != null)) {
      this.activityCallbacks.add(callback);
    }
  }

  public void setSDKListener(SLGameListener listener) {
    if ((!this.listeners.contains(listener)) && (listener != null)) {
      this.listeners.add(listener);
    }
  }

  /**
   * Queues a ShowTipRunnable for tip on the main looper, so it can be called from any thread.
   */
  public void showTip(String tip) {
    runOnMainThread(new ShowTipRunnable(this, tip));
  }

}
