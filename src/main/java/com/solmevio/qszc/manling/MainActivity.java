/*
 * Hosts an H5 game in a full-screen WebView and connects it to an account SDK. onCreate builds the
 * GameWebView first and the SDK second. The SDK listener then drives the page: a successful auth
 * starts the heartbeat and passes uid and token to the page, and SDK logouts or account switches
 * log the page out. Requests from the page arrive through the GameObserver methods and are
 * forwarded to GameInvoke. Lifecycle events go to the SDK singleton and the web view, and a Timer
 * heartbeat reloads the game when the page stops answering.
 */
package com.solmevio.qszc.manling;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmevio.qszc.manling.util.LogUtil;
import com.lorrato.sdk.SLSDK;
import com.lorrato.sdk.plugin.USLUser;
import com.lorrato.sdk.IScreenCapturerCallBack;
import com.lorrato.sdk.SLGameListener;
import com.lorrato.sdk.SLInitResult;
import com.lorrato.sdk.SLPayResult;
import com.lorrato.sdk.log.Log;
import com.lorrato.sdk.plugin.SLAnalytics;
import com.lorrato.sdk.verify.SLGameToken;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements GameWebView.GameObserver {

    /**
     * Loaded once by createWebView; reloads and retries are handled inside GameWebView.
     */
    final String GAME_URL = "https://h5.game.example/web-mobile/";

    /**
     * Set in createWebView and cleared in onDestroy, so every later use checks for null.
     */
    private GameWebView mGameWebView = null;

    /**
     * Non-null only while a heartbeat timer is scheduled; stopHeartbeat cancels it and clears it.
     */
    private Timer mTimer = null;
    /**
     * Number of heartbeat pings sent since the page last answered; reset by onHeartbeat and by
     * startHeartbeat.
     */
    private int lostHearbeatNum = 0;

    /**
     * Lets the window draw into the display cutout on its short edges; the field exists only from
     * API 28, which is why onCreate checks SDK_INT before calling this.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void setFullScreen() {
        // 设置全屏显示
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // 设置允许部分区域显示在刘海区域
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        this.getWindow().setAttributes(lp);
    }

    private void show(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The listener is registered before init, so callbacks raised during init find it. The SDK is
     * initialised here only when both phone-state and storage permissions are already held;
     * otherwise they are requested with code 1, and init runs later from
     * onRequestPermissionsResult.
     */
    private void createSDK() {
        GameInvoke.setActivity(this);

        SLSDK.getInstance().setSDKListener(new SLGameListener() {
            @Override
            public Bitmap onBitmap() {
                return null;
            }

            @Override
            public void onResult(int code, String msg) {
                // Toasts must be shown on the UI thread, so the code is handled inside a posted
                // Runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("MLGameSDK", "onResult:" + msg);
                        switch (code) {
                            case 1:
                                //初始化成功
                                show("初始化成功");
                                break;
                            case 2:
                                //初始化失败
                                show("初始化失败");
                                break;
                            case 5:
                                //游戏登录失败
                                show("登录失败");
                                break;
                            // This code only ends the analytics session and shows no toast.
                            case 8:
                                SLAnalytics.getInstance().logout();
                                break;
                            default:
                                Log.d("MLGameSDK", "message:" + msg);
                                break;
                        }
                    }
                });

            }

            @Override
            public void onScreenCapturer(IScreenCapturerCallBack iScreenCapturerCallBack) {

            }

            @Override
            public void onLoginResult(Map map) {
            }

            @Override
            public void onAuthResult(final SLGameToken gameToken) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On success the system bars are hidden again, the heartbeat starts, and
                        // the uid and token are handed to the page; this is the only place the
                        // page is logged in.
                        if (gameToken.isSuc()) {
                            String token = gameToken.getToken();
                            String uid = gameToken.getUserID();

                            hideBottomUIMenu();
                            startHeartbeat();
                            mGameWebView.loginGame(uid, token);
                        } else {
                            show("获取Token失败");
                        }
                    }
                });

            }

            @Override
            public void onLogout() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        show("个人中心退出帐号成功");
                        // An SDK-side logout is mirrored in the page; both account-switch
                        // callbacks below do the same.
                        mGameWebView.logoutGame();
                    }
                });

            }

            @Override
            public void onSwitchAccount(final Map accounts) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        show("切换帐号并登录成功");
                        mGameWebView.logoutGame();
                    }
                });

            }

            @Override
            public void onSwitchAccount() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        show("切换帐号成功");
                        mGameWebView.logoutGame();
                    }
                });

            }

            @Override
            public void onPayResult(SLPayResult mlPayResult) {

            }

            @Override
            public void onInitResult(SLInitResult mlInitResult) {

            }

            @Override
            public void onCustomData(String s) {

            }
        });

        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                SLSDK.getInstance().init(this);
                SLSDK.getInstance().onCreate();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            // A failing permission check is treated the same as a missing grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The WebView is built from the application context and sized to fill its parent. Index -1
     * appends it as the last child of root_layout, so it draws above earlier children. The wrapper
     * gets this activity as its observer before loading GAME_URL, so page events from the first
     * load reach the observer methods below.
     */
    private void createWebView() {
        // 创建webview
        LinearLayout.LayoutParams dummyViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView webView = new WebView(getApplicationContext());
        webView.setLayoutParams(dummyViewParams);
        ConstraintLayout viewGroup = (ConstraintLayout) findViewById(R.id.root_layout);
        viewGroup.addView(webView, -1);
        // A transparent background lets the layout show through until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVisibility(View.VISIBLE);

        mGameWebView = new GameWebView(this, webView);
        mGameWebView.setGameObserver(this);
        mGameWebView.loadGame(GAME_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        hideBottomUIMenu();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setFullScreen();
        }
        // 保持屏幕常亮
        View v = this.getWindow().getDecorView();
        v.setKeepScreenOn(true);

        // Order matters: the web view must exist before createSDK, because SDK callbacks
        // dereference mGameWebView.
        createWebView();

        createSDK();
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键
        int uiOptions;
        // IMMERSIVE_STICKY exists from KITKAT on, so older versions use LOW_PROFILE instead.
        // Touching the screen can bring the bars back, which is why this is reapplied on every
        // touch, on resume and after login.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        Log.d("MLGameSDK", "onResume==================");
        // Forwards resume to the SDK and to the web view if it still exists, then reapplies the
        // full-screen flags.
        SLSDK.getInstance().onResume();
        if (mGameWebView != null) {
            mGameWebView.onResume();
        }
        hideBottomUIMenu();
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d("MLGameSDK", "onStart==================");
        SLSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("MLGameSDK", "onStop==================");
        SLSDK.getInstance().onStop();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        Log.d("MLGameSDK", "onDestroy==================");
        // Clearing mGameWebView makes a heartbeat tick that was already posted to the UI thread
        // return early; stopHeartbeat then cancels future ticks.
        SLSDK.getInstance().onDestroy();
        if (mGameWebView != null) {
            mGameWebView.onDestroy();
            mGameWebView = null;
        }
        stopHeartbeat();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("MLGameSDK", "onPause==================");
        SLSDK.getInstance().onPause();
        // The web view is paused only if it has not been destroyed.
        if(mGameWebView != null) {
            mGameWebView.onPause();
        }
        super.onPause();

    }

    @Override
    public void onRestart() {
        Log.d("MLGameSDK", "onRestart==================");
        SLSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("MLGameSDK", "onNewIntent==================");
        SLSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("MLGameSDK", "onConfigurationChanged==================" + newConfig.orientation);
        SLSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MLGameSDK", "message:onActivityResult==================");
        SLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d("MLGameSDK", "OnBackPressed.");
        SLSDK.getInstance().onBackPressed();
        // Back never finishes the activity directly; exit chooses between the SDK's own exit and a
        // confirmation dialog.
        exit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果数组为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SLSDK.getInstance().init(this);
            SLSDK.getInstance().onCreate();
        } else {
            exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit here; every other key keeps default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        exit();
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch lets the web view retry a failed load and reapplies the full-screen flags;
        // the event is still dispatched normally.
        if (mGameWebView != null) {
            mGameWebView.tryLoadGameWhenError();
        }

        hideBottomUIMenu();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 退出游戏
     **/
    public void exit() {
        // When the SDK reports support for "exit", its own exit flow runs on the UI thread.
        // Otherwise a cancelable dialog appears: the neutral button finishes the activity and ends
        // the process with System.exit(0), and the positive button only closes the dialog.
        if (USLUser.getInstance().isSupport("exit")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    USLUser.getInstance().exit();
                }
            });

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("退出框");
            builder.setMessage("退出确认");

            builder.setCancelable(true);
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    System.exit(0);
                }
            });

            builder.show();
        }
    }

    // 处理游戏相关的事件
    @Override
    public void onLoadPage() {
        LogUtil.d("[GameLog]第一次请求加载游戏html");
    }

    @Override
    public void onFinishLoadPage() {
        LogUtil.d("[GameLog]游戏html加载成功");
    }

    @Override
    public void onReloadPage() {
        // A reload starts the page over, so the SDK session is logged out to match it.
        GameInvoke.logout();
        LogUtil.d("[GameLog]重新再加载游戏html,需要退出sdk");
    }

    @Override
    public void onRequestLogin() {
        LogUtil.d("[GameLog]游戏加载成功，请求登录");
        // GameInvoke starts the SDK login; the page itself is logged in only from onAuthResult.
        GameInvoke.login();
    }

    @Override
    public void onFinishLogin() {
        LogUtil.d("[GameLog]游戏登录成功");

        // The account center is opened only when GameInvoke reports that it is supported.
        if (GameInvoke.isSupportShowAccountCenter()) {
            GameInvoke.showAccountCenter();
        }
    }

    @Override
    public void onRequestLogout() {
        LogUtil.d("[GameLog]游戏退出，请求SDK退出");
        GameInvoke.logout();
    }

    @Override
    public void onFinishLogout() {
        LogUtil.d("[GameLog]游戏退出成功");
    }

    @Override
    public void onRequestPay(final Uri uri) {
        LogUtil.d("[GameLog]游戏请求支付");
        GameInvoke.pay(uri);
    }

    @Override
    public void onUploadPlayerInfo(Uri uri) {
        LogUtil.d("[GameLog]游戏请求上传信息");
        GameInvoke.submitExtraData(uri);
    }

    @Override
    public void onRequestChangeAccount() {
        LogUtil.d("[GameLog]游戏请求切换账号");
        // Changing account uses the same SDK logout as onRequestLogout.
        GameInvoke.logout();
    }

    @Override
    public void onHeartbeat() {
        LogUtil.d("[GameLog]收到游戏心跳");
        // Any reply from the page clears the miss count that each timer tick raises.
        lostHearbeatNum = 0;
    }

    /**
     * Runs only for pages on the new JS API. Any earlier timer is cancelled first, so only one
     * runs at a time. The first tick fires after 1000 ms and then every 3000 ms. Each tick is
     * posted to the UI thread, where the counter and the web view are used.
     */
    private void startHeartbeat() {
        if (mGameWebView == null || !mGameWebView.isNewJsApi) {
            return;
        }
        stopHeartbeat();

        lostHearbeatNum = 0;

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A tick posted just before onDestroy finds the web view gone.
                        if (mGameWebView == null) {
                            return;
                        }
                        // Each tick counts a ping before sending it. At 1 s the count goes 0→1, at
                        // 4 s 1→2, and at 7 s with no reply it is 2, so the game is logged out and
                        // reloaded. Stopping the timer first keeps the reload from repeating.
                        if (lostHearbeatNum >= 2) {
                            LogUtil.d("[GameLog]游戏心跳丢失，退出游戏");
                            show("连接失败，退出登录！");
                            stopHeartbeat();
                            GameInvoke.logout();
                            mGameWebView.reloadGame();
                            return;
                        }

                        lostHearbeatNum++;
                        mGameWebView.heartbeatGame();
                    }
                });

            }
        }, 1000, 3000);
    }

    /**
     * Does nothing when no timer is running. Cancel stops future ticks, but a tick already posted
     * to the UI thread can still run.
     */
    private void stopHeartbeat() {
        if (mTimer == null) {
            return;
        }

        mTimer.cancel();
        mTimer = null;
    }

}
