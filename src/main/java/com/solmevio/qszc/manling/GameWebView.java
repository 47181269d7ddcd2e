/*
 * Hosts the web game in a WebView and relays messages between the page and native code through a
 * GameObserver. loadGame stores the base URL, and __loadGame appends device details and loads the
 * result through the cache interceptor. The page reports back through the "AndroidFunction"
 * JavaScript interface or, before that interface is first used, by requesting URLs with host
 * "qszc"; both routes end in receiveFromWebView, which maps the path to an observer callback.
 * Native calls reach the page as callBySystem scripts through sendToWebView. A failed load hides
 * the view until a network change or onResume reloads it.
 */
package com.solmevio.qszc.manling;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.device.yearclass.YearClass;
import com.solmevio.qszc.manling.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class GameWebView implements NetStateReceiver.NetworkObserver {
    /**
     * Newest constructed instance; the JavaScript interface and the upload thread reach the
     * observer through it.
     */
    private static GameWebView self;

    private Activity mContext = null;
    private WebView mWebView = null;
    private GameObserver mObserver = null;

    /**
     * Set by the first usable onPageFinished of a load; it blocks later finish callbacks and error
     * pages until __loadGame clears it.
     */
    private boolean isPageFinished = false;
    /**
     * Keeps startListenNetStatus from scheduling the receiver registration twice.
     */
    private boolean isNetworkListen = false;
    /**
     * True while a failed load is shown; networkSuccess and tryLoadGameWhenError reload only in
     * this state.
     */
    private boolean isShowErrorPage = false;
    /**
     * Registration happens 1.5 s after construction, so onDestroy unregisters only if that delayed
     * task has already run.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Set by the page's "/loaded" message and cleared on each new load or error page.
     */
    public boolean isGameLoadFinished = false;

    /**
     * Turned on by the first call through the JavaScript interface. After that, "qszc" requests
     * are no longer read as messages, and heartbeats are sent.
     */
    public boolean isNewJsApi = false;

    private NetStateReceiver receiver = new NetStateReceiver();
    /**
     * Base game URL without device parameters, kept so reloads rebuild the same URL.
     */
    private String mHostUrl = "";

    /**
     * The instance becomes the receiver's network observer before the web view is configured and
     * network listening is scheduled.
     */
    GameWebView(Activity context, WebView webView) {
        self = this;
        mContext = context;
        mWebView = webView;

        receiver.setNetworkObserver(this);

        initWebView();
        startListenNetStatus();
    }

    public void loadGame(String url) {
        mHostUrl = url;
        // setGameObserver must have been called, since onLoadPage is invoked right away.
        mObserver.onLoadPage();
        __loadGame();
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    void onDestroy() {
        if (mWebView != null) {
            // Loading an empty page first stops the running game before the view is detached and
            // destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清空历史
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        if (isReceiverRegistered) {
            mContext.unregisterReceiver(receiver);
        }
    }

    void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();

        // Coming back to the foreground retries the load if the last attempt failed.
        tryLoadGameWhenError();
    }

    private class JSInterface {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void receiveFromWebView(String param) {
            isNewJsApi = true;
            Uri uri = Uri.parse(param);
            GameWebView.self.receiveFromWebView(uri);
        }
    }

    public void heartbeatGame() {
        if (!isNewJsApi) {
            return;
        }

        // Only pages that have used the JavaScript interface get heartbeats.
        sendToWebView("javascript:callBySystem(\"heartbeat\")");
    }

    public void reloadGame() {
        // Order: the observer logs out, is told a reload begins, and then the page loads again.
        mObserver.onRequestLogout();
        mObserver.onReloadPage();
        __loadGame();
    }

    protected void receiveFromWebView(Uri uri) {
        // Only the path selects the action; e.g. a URI with path "/pay" and query "itemPrice=600"
        // calls onRequestPay with the whole URI, so the query survives. Unknown paths are ignored.
        String action = uri.getPath();

        // Uri.getPath returns null for opaque URIs such as "mailto:x", and these cannot be
        // dispatched.
        if (action == null) {
            show(mContext, "WebView调用参数非法");
            return;
        }

        if (action.compareTo("/heartbeat") == 0) {
            mObserver.onHeartbeat();
        } else if (action.compareTo("/loaded") == 0) {
            //这时候页面已加载完,需要向loading界面请求登录.
            isGameLoadFinished = true;
            mObserver.onRequestLogin();
        } else if (action.compareTo("/logined") == 0) {
            //这时候loading界面已关闭, 可以开始游戏.
            mObserver.onFinishLogin();
        } else if (action.compareTo("/logouted") == 0) {
            mObserver.onFinishLogout();
        } else if (action.compareTo("/logout") == 0
                || action.compareTo("/logerr") == 0
                || action.compareTo("/updateVer") == 0) {
            mObserver.onRequestLogout();
        } else if (action.compareTo("/pay") == 0) {
            mObserver.onRequestPay(uri);
        } else if (action.compareTo("/uploadPlayerInfo") == 0) {
            final Uri ui = uri;
            // The upload runs on its own background-priority thread, so the calling WebView thread
            // is not held up.
            Thread t = new Thread(new Runnable(){
                public void run(){
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    self.mObserver.onUploadPlayerInfo(ui);
                }
            });
            t.start();
        } else if (action.compareTo("/changeAccount") == 0) {
            // The page is told to log out before the observer handles the account change.
            logoutGame();
            mObserver.onRequestChangeAccount();
        }
    }

    public void sendToWebView(final String jsScript) {

        // 必须再UI线程中运行。
        mWebView.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                // evaluateJavascript only exists from KitKat on, so older versions load the
                // "javascript:" URL instead; the result is ignored either way.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.loadUrl(jsScript);
                } else {
                    mWebView.evaluateJavascript(jsScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
                }
            }
        });
    }

    public void loginGame(String uin, String token) {
        // e.g. uin "42" and token "abc" produce callBySystem("login","game_uin=42&token=abc");
        // both values are inserted as given.
        String param = "game_uin=" + uin + "&token=" + token;
        sendToWebView(String.format("javascript:callBySystem(\"login\",\"%s\")", param));
    }

    public void logoutGame() {
        sendToWebView("javascript:callBySystem(\"logout\")");
    }

    @Override
    public void networkSuccess() {
        // Reloads only when the last load failed; a running game is left alone.
        if (isShowErrorPage) {
            reloadGame();
        }
    }

    @Override
    public void networkFail() {

    }

    void initWebView() {

        WebSettings settings = mWebView.getSettings();

        // 支持js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        JSInterface jsi = new JSInterface();
        // Page scripts reach receiveFromWebView as window.AndroidFunction.receiveFromWebView(...).
        mWebView.addJavascriptInterface(jsi, "AndroidFunction");

        //使用WebViewClient保证在应用中继续加载网页
        final GameWebView self = this;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once per load; only the first one without an
                // error page reveals the view and notifies the observer.
                if (isPageFinished) {
                    return;
                }

                if (isShowErrorPage) {
                    return;
                }

                isPageFinished = true;
                mWebView.setVisibility(View.VISIBLE);

                LogUtil.d("onPageFinished, url = " + url);

                self.mObserver.onFinishLoadPage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                LogUtil.d("onPageStarted, url = " + url);
            }

            //断网 或者 网络连接超时
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On 6.0 and later, errors are handled by the request-based overload below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                LogUtil.d("onReceivedError (android version below 6.0), code = " + errorCode + ", desc = " + description);
                showErrorPage();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only main-frame failures count; a failed image or script does not replace the
                // game.
                if (request.isForMainFrame()) {
                    LogUtil.d("onReceivedError (android version above 6.0), code = " + error.getErrorCode() + ", desc = " + error.getDescription());
                    showErrorPage();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // 这个方法在6.0才出现
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 on the main frame count; other statuses such as 403 or 503 load
                // normally.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    LogUtil.d("deal http error(android version above 6.0), statusCode = " + statusCode);
                    showErrorPage();
                }
            }


            /**
             * 拦截请求
             */
            @Nullable
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Until the JavaScript interface has been used, any request to host "qszc" is
                // dispatched as a message, and null lets the WebView continue the request itself.
                // This runs on a WebView background thread. All other requests go to the cache
                // interceptor.
                if(!isNewJsApi && "qszc".equals(request.getUrl().getHost())) {
                    self.receiveFromWebView(request.getUrl());

                    return null;
                }
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            /**
             * 拦截请求
             */
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d("shouldInterceptRequest, url = " + url);
                // On versions before 5.0 every request goes to the cache; "qszc" messages are not
                // dispatched here.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigations are routed through the cache interceptor, and returning true keeps
                // them inside this WebView.
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.d("shouldOverrideUrlLoading, url = " + url);
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                return true;
            }
        });

        //WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Before 6.0 there is no HTTP error callback, so the page title is checked for
                // error words instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                        LogUtil.d("deal http error(android version below 6.0), title = " + title);
                        showErrorPage();
                    }
                }
            }
        });
    }

    public void setGameObserver(GameObserver observer) {
        mObserver = observer;
    }

    public void showErrorPage() {
        // Once the page has finished, later errors are ignored; and one error page per load is
        // enough.
        if (isPageFinished) {
            return;
        }

        if (isShowErrorPage) {
            return;
        }

        show(mContext, "游戏页面访问失败！");
        isShowErrorPage = true;
        isGameLoadFinished = false;
        // The view stays in the layout but hidden; it becomes visible again only through
        // onPageFinished after a new load.
        mWebView.setVisibility(View.INVISIBLE);
    }

    public void startListenNetStatus() {
        if (!isNetworkListen) {
            isNetworkListen = true;
            //注册网络状态监听器
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Not once onDestroy has dropped the web view.
                    if (mWebView == null) {
                        return;
                    }
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    mContext.registerReceiver(receiver, filter);
                    isReceiverRegistered = true;
                }
            }, 1500);
        }
    }

    public void tryLoadGameWhenError() {
        // Same steps as reloadGame, but only when an error page is showing.
        if (isShowErrorPage) {
            mObserver.onRequestLogout();
            mObserver.onReloadPage();
            __loadGame();
        }
    }

    private void __loadGame() {
        isShowErrorPage = false;
        isPageFinished = false;

        isGameLoadFinished = false;

        // Hidden until the first onPageFinished of this load makes it visible.
        mWebView.setVisibility(View.INVISIBLE);

        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;

        // ANDROID_ID is appended as is, while brand and model are URL-encoded below.
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        //utf8 编码
        try {
            // If encoding fails, the raw value is kept.
            brand = URLEncoder.encode(brand, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        //utf8 编码
        try {
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String url;
        if(mHostUrl.indexOf("?") > 0) {
            url = mHostUrl + "&brand=" + brand + "&model=" + model + "&source=manling_android&androidId=" + androidId;
        } else {
            url = mHostUrl + "?brand=" + brand + "&model=" + model + "&source=manling_android&androidId=" + androidId;
        }

        int year = YearClass.get(mContext);
        // Devices rated below 2015 by YearClass are asked to run at 30 fps; e.g. a year of 2013
        // appends "&frameRate=30".
        if (year < 2015) {
            url += "&frameRate=30";
        }
        // "&app=true" is always the last parameter.
        url += "&app=true";

        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
    }

    public interface GameObserver {

        /**
         * 准备加载游戏页面。
         */
        void onLoadPage();

        /**
         * 完成加载游戏页面。
         */
        void onFinishLoadPage();

        /**
         * 游戏页面发现网络错误， 需要再次尝试加载页面。
         */
        void onReloadPage();

        /**
         * 登录请求。
         */
        void onRequestLogin();

        /**
         * 登录完成。
         */
        void onFinishLogin();

        /**
         * 登出请求。
         */
        void onRequestLogout();

        /**
         * 完成登出操作。
         */
        void onFinishLogout();

        /**
         * 更换账号请求。
         */
        void onRequestChangeAccount();

        /**
         * Web页面请求支付。
         */
        void onRequestPay(final Uri uri);

        /**
         * Web页面的保活请求。
         */
        void onHeartbeat();

        /**
         * Web页面在游戏进程定时上报用户数据。
         */
        void onUploadPlayerInfo(final Uri uri);

    }

}
