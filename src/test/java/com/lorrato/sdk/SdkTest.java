/*
 * Robolectric tests that drive the SDK through MainActivity against an SdkServer. They cover init
 * and its retry tips, the permission prompt, login with its notices, logout and switch,
 * registration reporting, extra-data upload, the exit dialog and library callbacks. setUp resets
 * the shared SLSDK singleton so each test starts uninitialised. start or startInited builds the
 * activity, and login feeds a server-issued token through MLGame's login callback. Background work
 * is awaited with waitFor, which keeps idling the main looper so that callbacks posted from other
 * threads run.
 */
package com.lorrato.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrato.sdk.plugin.USLUser;
import com.lorrato.sdk.utils.PhoneIUtils;
import com.lorrato.sdk.verify.SLGameToken;
import com.solmevio.qszc.manling.MainActivity;
import com.solmevio.qszc.manling.R;
import com.syvador.account.Login;
import com.syvador.account.MLGame;
import com.syvador.utils.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.InitPaths;
import sdkserver.SdkServer;

/** The SDK, from MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
  /**
   * The SDK creates the Proxy classes itself from meta-data names, so they can reach this list
   * only through a static field; the synchronized wrapper keeps adds from any thread visible.
   */
  static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
  /**
   * JUnit makes a new instance for each test method, so each test starts its own server.
   */
  final SdkServer server = SdkServer.start();
  /**
   * SLSDK is a process-wide singleton shared by every test, which is why setUp resets it.
   */
  final SLSDK sdk = SLSDK.getInstance();
  Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    calls.clear();
    // Drops the listeners and public key left by an earlier test. startInited waits for the key to
    // equal the server's, so a key left over from an earlier server would end that wait before
    // init had run.
    sdk.removeSDKListener();
    set(sdk, SLSDK.class, "publicKey", null);
  }

  /**
   * Writes a declared field by reflection; a null target sets a static field, as is done for
   * PhoneIUtils.msaId.
   */
  static void set(Object target, Class<?> type, String field, Object value) throws Exception {
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    f.set(target, value);
  }

  /**
   * Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper each round
   * so posted work runs; the final assert fails the test if done never becomes true.
   */
  static void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Grants only the given permissions, then builds MainActivity through setup and records it as
   * the top activity of a single running task in the shadow ActivityManager.
   */
  MainActivity start(String... granted) {
    shadowOf(app).grantPermissions(granted);
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.topActivity = a.getComponentName();
    shadowOf((ActivityManager) app.getSystemService("activity")).setTasks(Collections.singletonList(task));
    return a;
  }

  /**
   * Grants both base permissions and lets a second of main-looper time pass. It then waits until
   * the SDK holds the server's public key, which postInit sets from a successful init reply.
   */
  MainActivity startInited() throws Exception {
    MainActivity a = start(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    waitFor(() -> server.publicKey().equals(sdk.getPublicKey()));
    return a;
  }

  /**
   * The WebView is taken as the last child of root_layout, and its last evaluated JavaScript is
   * returned.
   */
  static String js(MainActivity a) {
    ViewGroup root = a.findViewById(R.id.root_layout);
    return shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getLastEvaluatedJavascript();
  }

  static String text(Dialog d) {
    return ((TextView) d.findViewById(R.id.ml_dialog_message)).getText().toString();
  }

  static void click(Dialog d, int id) {
    d.findViewById(id).performClick();
  }

  /** Logs in through the channel's login screen callback; waits for the token of that account. */
  SLGameToken login(MainActivity a, SdkServer.Account account) throws Exception {
    // waitFor compares by identity, so it passes only once the SDK holds a new token object that
    // reports success, not the one from an earlier login.
    SLGameToken before = sdk.getUToken();
    a.onRequestLogin();
    // The token comes from the server for this account, so the SDK's check of it against the
    // server succeeds.
    MLGame.getLoginCallback().onSuccess(new JSONObject().put("userToken", server.issueToken(account)));
    waitFor(() -> sdk.getUToken() != before && sdk.getUToken().isSuc());
    // One more idle lets UI work posted after the token arrives, such as notices and the
    // JavaScript call, run before the caller asserts.
    shadowOf(getMainLooper()).idle();
    assertEquals("" + account.userId, sdk.getUToken().getUserID());
    return sdk.getUToken();
  }

  @Test
  public void initAgainstServer() throws Exception {
    MainActivity a = startInited();
    assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    assertNotNull(sdk.getExtInfo());
    assertEquals(1, sdk.getFlag());
    assertTrue(Math.abs(sdk.getCurTime()) < 60000);
    // empty reply, then a failure msg, then an update: each tip's confirm asks again
    InitPaths.answerNextInit(0, null);
    // A second init is started by hand after the first succeeded, so each tip below comes from the
    // queued answers.
    new InitRequestTask(sdk).execute();
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
    // An empty reply shows timeout as the tip's detail.
    assertEquals("请重试或联系客服：timeout", text(ShadowDialog.getLatestDialog()));
    // The next answer is queued before confirm is tapped, because that tap starts the retry
    // request that will receive it.
    InitPaths.answerNextInit(503, "维护中");
    Dialog tip = ShadowDialog.getLatestDialog();
    click(tip, R.id.ml_dialog_confirm);
    waitFor(() -> ShadowDialog.getLatestDialog() != tip);
    assertEquals("请重试或联系客服：维护中", text(ShadowDialog.getLatestDialog()));
    // Code 301 carries the download URL, here a file served by the same test server.
    InitPaths.answerNextInit(301, server.url() + "/download/manling.apk");
    Dialog tip2 = ShadowDialog.getLatestDialog();
    click(tip2, R.id.ml_dialog_confirm);
    waitFor(() -> ShadowDialog.getLatestDialog() != tip2);
    // This confirm is on the update prompt shown for the 301 reply and starts MLUpdatePackage's
    // download.
    click(ShadowDialog.getLatestDialog(), R.id.ml_dialog_confirm);
    // The install intent starts on the UI thread only after the background fetch ends, so the wait
    // keeps idling until it appears.
    waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent install = shadowOf(a).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    // A content scheme shows the file went through the FileProvider rather than a file URI.
    assertEquals("content", install.getData().getScheme());
    assertTrue(new File(a.getFilesDir(), "update.apk").length() > 0);
  }

  @Test
  public void missingPermissionAskedAndDenied() throws Exception {
    // Only phone state is granted, so storage is the one permission still missing.
    MainActivity a = start(Manifest.permission.READ_PHONE_STATE);
    String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // After the host's own request code 1 result, the last request holds storage alone, since
    // askForPermission asks only for what is not yet granted.
    a.onRequestPermissionsResult(1, both, new int[]{0, PackageManager.PERMISSION_DENIED});
    String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
    assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
    // Answering with the request's own code, 1001 from PermissionManager, reaches the pending
    // callback; a denial leads to a CustomDialog with the permission tip.
    a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
    Dialog perm = null;
    // The last CustomDialog shown is kept, so other dialogs shown during start do not affect the
    // check.
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d instanceof CustomDialog) perm = d;
    }
    assertEquals(a.getString(R.string.ml_permission_tip), text(perm));
  }

  @Test
  public void loginCheckedAndNotices() throws Exception {
    MainActivity a = startInited();
    SdkServer.Account account = server.addAccount("sdk3_" + System.nanoTime(), "pw");
    // Both flags are set so this login raises the real-name notice and then the guest notice.
    account.realNameFlag = 1;
    account.guestFlag = 1;
    a.onRequestLogin();
    // onRequestLogin only opens the Login screen; login() then completes through the callback
    // without touching that screen.
    assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    SLGameToken token = login(a, account);
    // The game page receives the user id and token through callBySystem.
    assertEquals("javascript:callBySystem(\"login\",\"game_uin=" + account.userId + "&token=" + token.getToken() + "\")", js(a));
    // The SDK user id is sl followed by the server's userId.
    assertEquals("sl" + account.userId, sdk.getSDKUserID());
    List<Dialog> notices = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d instanceof CustomDialog) notices.add(d);
    }
    // The notices must appear in this order: real-name first, guest second.
    assertEquals(List.of(a.getString(R.string.ml_sdk_realname_warn), a.getString(R.string.ml_sdk_guest_notice)),
        List.of(text(notices.get(0)), text(notices.get(1))));
    // the real-name notice: cancel opens nothing, confirm opens the real-name screen
    shadowOf(a).clearNextStartedActivities();
    click(notices.get(0), R.id.ml_dialog_cancel);
    assertNull(shadowOf(a).getNextStartedActivity());
    click(notices.get(0), R.id.ml_dialog_confirm);
    assertEquals(com.lorrato.RealNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    // a token the server does not know: the listeners hear a failure, the last good token is kept
    MLGame.getLoginCallback().onSuccess(new JSONObject().put("userToken", "bad"));
    waitFor(() -> "获取Token失败".equals(ShadowToast.getTextOfLatestToast()));
    // assertSame checks that the very token object from the good login is kept, not only an equal
    // one.
    assertSame(token, sdk.getUToken());
    // a one-digit channel: the guest logs in, with no notice
    Field configs = SLSDKParams.class.getDeclaredField("configs");
    configs.setAccessible(true);
    ((java.util.Properties) configs.get(sdk.getSDKParams())).setProperty("SYVADOR_Channel", "3");
    // guestFlag stays 1, so the count check below shows that this channel raises no guest notice
    // either.
    account.realNameFlag = 0;
    // Dialogs are counted before the login so the assert after it shows none were added.
    int dialogs = ShadowDialog.getShownDialogs().size();
    login(a, account);
    assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void logoutAndSwitch() throws Exception {
    MainActivity a = startInited();
    login(a, server.addAccount("sdk4_" + System.nanoTime(), "pw"));
    a.onRequestLogout();
    // The logout work is posted to the main looper, so it is idled before the checks.
    shadowOf(getMainLooper()).idle();
    // The SDK still holds a token object after logout, but it no longer reports success.
    assertFalse(sdk.getUToken().isSuc());
    assertEquals("个人中心退出帐号成功", ShadowToast.getTextOfLatestToast());
    assertEquals("javascript:callBySystem(\"logout\")", js(a));
    // not logged in any more: a second logout tells nobody
    int toasts = ShadowToast.shownToastCount();
    a.onRequestLogout();
    shadowOf(getMainLooper()).idle();
    assertEquals(toasts, ShadowToast.shownToastCount());
    shadowOf(a).clearNextStartedActivities();
    // switchLogin opens Login even though nobody is logged in.
    USLUser.getInstance().switchLogin();
    assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void registrationReportedOnce() throws Exception {
    MainActivity a = startInited();
    SdkServer.Account account = server.addAccount("sdk5_" + System.nanoTime(), "pw");
    // Two logins of the same account; the registration report must still appear only once.
    login(a, account);
    login(a, account);
    // registerTime holds today's date as an int of the yyyyMMdd digits.
    int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    assertEquals(today, a.getSharedPreferences("AccountVists", 0).getInt("registerTime", 0));
    // Counts GameReportHelper log lines with exactly this text.
    long reports = ShadowLog.getLogsForTag("GameReportHelper").stream().filter(l -> l.msg.equals("register manling_android true")).count();
    assertEquals(1, reports);
  }

  @Test
  public void uploadPlayerInfo() throws Exception {
    MainActivity a = startInited();
    List<SLUserExtraData> got = new ArrayList<>();
    // A dynamic proxy stands in as the SLUser plugin. It records submitExtraData calls, answers
    // isSupportMethod with true only for submitExtraData, and returns null for every other method.
    SLUser recorder = (SLUser) Proxy.newProxyInstance(SLUser.class.getClassLoader(), new Class[]{SLUser.class}, (p, m, args) -> {
      if (m.getName().equals("submitExtraData")) got.add((SLUserExtraData) args[0]);
      return m.getName().equals("isSupportMethod") ? args[0].equals("submitExtraData") : null;
    });
    Uri chat = Uri.parse("http://qszc/uploadPlayerInfo?type=chat&playerId=7&playerName=Li&serverId=3&chatTo=8&content=hi&playerCTime=99");
    a.onUploadPlayerInfo(chat); // the channel plugin does not take extra data
    // userPlugin is swapped for the recorder and restored in finally, so later tests see the
    // channel plugin again.
    Field plugin = USLUser.class.getDeclaredField("userPlugin");
    plugin.setAccessible(true);
    Object channel = plugin.get(USLUser.getInstance());
    plugin.set(USLUser.getInstance(), recorder);
    try {
      a.onUploadPlayerInfo(chat);
      a.onUploadPlayerInfo(Uri.parse("http://qszc/uploadPlayerInfo?type=createRole&playerLv=2&playerCTime=99"));
    } finally {
      plugin.set(USLUser.getInstance(), channel);
    }
    // Only the two calls made while the recorder was in place are counted, so the earlier call
    // added nothing.
    assertEquals(2, got.size());
    SLUserExtraData data = got.get(0);
    // chat maps playerId to roleId, playerName to roleName, and serverId, chatTo and content by
    // the same names; recharge is -1 because the URI gives none.
    assertEquals(List.of("chat", "7", "Li", "3", "8", "hi", "-1"), List.of(data.getParam("eventName"), data.getParam("roleId"),
        data.getParam("roleName"), data.getParam("serverId"), data.getParam("chatTo"), data.getParam("content"), data.getParam("recharge")));
    // playerCTime becomes roleCTime for createRole but not for chat.
    assertNull(data.getParam("roleCTime"));
    assertEquals("99", got.get(1).getParam("roleCTime"));
  }

  @Test
  public void exitDialog() throws Exception {
    MainActivity a = startInited();
    a.onBackPressed();
    shadowOf(getMainLooper()).idle();
    AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("退出游戏？", shadowOf(exit).getMessage());
    // The positive button closes the dialog yet leaves the activity running, as the two asserts
    // after the idle check.
    exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(getMainLooper()).idle();
    assertFalse(exit.isShowing());
    assertFalse(a.isFinishing());
  }

  /**
   * Records callbacks under its simple class name, so a subclass reports as Proxy2 with no code of
   * its own. Callbacks that these tests do not check record nothing.
   */
  public static class Proxy1 implements SLApplicationListener, SLActivityCallback {
    /**
     * getClass() gives the runtime class, so the name is the subclass's when the object is a
     * Proxy2.
     */
    final String name = getClass().getSimpleName();
    public void onProxyAttachBaseContext(android.content.Context base) { calls.add(name + ".attach"); }
    public void onProxyCreate() { calls.add(name + ".create"); }
    public void onProxyConfigurationChanged(android.content.res.Configuration c) { calls.add(name + ".config"); }
    public void onActivityResult(int r, int c, Intent d) {}
    public void onBackPressed() {}
    public void onConfigurationChanged(android.content.res.Configuration c) {}
    public void onCreate() {}
    public void onDestroy() {}
    public void onNewIntent(Intent i) {}
    public void onPause() { calls.add(name + ".pause"); }
    public void onRequestPermissionsResult(int r, String[] p, int[] g) {}
    public void onRestart() {}
    public void onResume() { calls.add(name + ".resume"); }
    public void onSaveInstanceState(android.os.Bundle b) {}
    public void onStart() {}
    public void onStop() { calls.add(name + ".stop"); }
  }

  /**
   * The same recorder under another name, used to check the order in which two registered
   * callbacks are called.
   */
  public static class Proxy2 extends Proxy1 {
  }

  @Test
  public void libraryCalls() throws Exception {
    MainActivity a = startInited();
    // lifecycle fan-out, in registration order
    sdk.setActivityCallback(new Proxy1());
    sdk.setActivityCallback(new Proxy2());
    // A second activity, built while both callbacks are registered, drives resume, pause and stop
    // through them.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    assertEquals(List.of("Proxy1.resume", "Proxy2.resume", "Proxy1.pause", "Proxy2.pause", "Proxy1.stop", "Proxy2.stop"), calls);
    // application listeners: proxies (relative names, empty entries skipped) first, the game's last
    calls.clear();
    // metaData is edited in place in the shadow package info, where the SDK reads the proxy and
    // game application class names.
    android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    // The leading dot resolves against com.lorrato.sdk, so this names the test's Proxy2; the
    // unknown class adds nothing to calls.
    meta.putString("SL_APPLICATION_PROXY_NAME", ".SdkTest$Proxy2,,com.lorrato.sdk.NoSuchProxy");
    meta.putString("SL_Game_Application", SdkTest.Proxy1.class.getName());
    sdk.onAppAttachBaseContext(app, app);
    sdk.onAppCreate(app);
    sdk.onAppConfigurationChanged(app, app.getResources().getConfiguration());
    assertEquals(List.of("Proxy2.attach", "Proxy1.attach", "Proxy2.create", "Proxy1.create", "Proxy2.config", "Proxy1.config"), calls);
    // device id: cached, else IMEI (saved even when empty), else the MSA id
    TelephonyManager phone = (TelephonyManager) app.getSystemService("phone");
    // Clearing AccountVists removes the cached deviceId so that the IMEI is read again.
    a.getSharedPreferences("AccountVists", 0).edit().clear().commit();
    shadowOf(phone).setImei(0, "860000000000001");
    assertEquals("860000000000001", sdk.getImei(a));
    // The changed IMEI is not returned, because the first one is already cached.
    shadowOf(phone).setImei(0, "860000000000002");
    assertEquals("860000000000001", sdk.getImei(a));
    a.getSharedPreferences("AccountVists", 0).edit().clear().commit();
    shadowOf(phone).setImei(0, null);
    set(null, PhoneIUtils.class, "msaId", "msa-1");
    // With a null IMEI, the MSA id is returned; the assert after it checks what was cached.
    assertEquals("msa-1", sdk.getImei(a));
    assertEquals("", a.getSharedPreferences("AccountVists", 0).getString("deviceId", null));
    // channel info
    assertEquals("100331.0.0_1", sdk.getCurrChannelBid());
    // The default APK has no SLchannel entry, so the logic channel is 0.
    assertEquals(0, sdk.getLogicChannel());
    File apk = File.createTempFile("app", ".apk");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      // The number after SLchannel_ in the entry name, 25 here, becomes the logic channel once
      // sourceDir points at this zip.
      zip.putNextEntry(new ZipEntry("META-INF/SLchannel_25"));
    }
    // The logic channel is read from the file at sourceDir, so pointing it at the temp zip makes
    // the SDK see the new entry.
    app.getApplicationInfo().sourceDir = apk.getPath();
    assertEquals(25, sdk.getLogicChannel());
    // showTip from a background thread
    Thread t = new Thread(() -> sdk.showTip("来自后台"));
    // join makes sure showTip has run on its own thread; the idle after it then shows the toast
    // that was posted to the main looper.
    t.start();
    t.join();
    shadowOf(getMainLooper()).idle();
    assertEquals("来自后台", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void postInitBranches() throws Exception {
    startInited();
    // A requestTime of 3000 and a server time of 5000 give a curTime offset of 5000 - 3000 = 2000.
    sdk.requestTime = 3000;
    sdk.postInit("{\"result\":200,\"data\":{\"time\":5000,\"publicKey\":\"k\",\"extInfo\":\"e\",\"flag\":2}}");
    assertEquals(List.of(2000L, "k", "e", 2), List.of(sdk.getCurTime(), sdk.getPublicKey(), sdk.getExtInfo(), sdk.getFlag()));
    // no publicKey: the offset is taken, the rest kept, and init fails with a tip; so does malformed JSON
    sdk.postInit("{\"result\":200,\"data\":{\"time\":9000}}");
    shadowOf(getMainLooper()).idle();
    // 9000 - 3000 = 6000 shows the offset is updated before the missing key fails init, while the
    // key k from the previous reply stays.
    assertEquals(List.of(6000L, "k"), List.of(sdk.getCurTime(), sdk.getPublicKey()));
    assertTrue(text(ShadowDialog.getLatestDialog()).startsWith("初始化失败："));
    // Text that is not JSON also fails init, and the raw reply appears in the tip.
    sdk.postInit("<html>");
    shadowOf(getMainLooper()).idle();
    assertTrue(text(ShadowDialog.getLatestDialog()).contains("<html>"));
    // An sdkerror reply is shown whole, after the same failure prefix as the other init failures.
    sdk.postInit("sdkerror1:503");
    shadowOf(getMainLooper()).idle();
    assertEquals("初始化失败：sdkerror1:503", text(ShadowDialog.getLatestDialog()));
  }
}
