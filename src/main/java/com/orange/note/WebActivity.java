/*
 * Shows web pages in a WebView and connects them to native features. onCreate reads a
 * comma-separated host whitelist from settings and configures the WebView. It then installs a
 * named JavaScript interface and loads the intent URL, adding the login token for whitelisted
 * hosts. A WebViewClient hands native-server URLs either to a JavaScript interface chosen by path
 * or to a NativeRelay, whose results are written back into the page as JavaScript callbacks. It
 * also blocks http links to hosts off the whitelist. An RxBus subscription and onResume deliver
 * authorisation and login results to pending page callbacks.
 */
package com.orange.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.RxBus;
import com.orange.note.napi.NativeAbility;
import com.orange.note.napi.NativeNotification;
import com.orange.note.napi.NativeRelay;
import com.orange.note.napi.RelayObject;
import com.orange.note.napi.js.BaseJavaScriptInterface;
import com.orange.note.napi.js.WebViewJSBridge;
import com.orange.note.util.ToastUtils;

import org.json.JSONObject;

import rx.functions.Action1;

public class WebActivity extends BaseActivity {

    WebView webView;

    NativeRelay nativeRelay;

    private WebViewJSBridge jsBridge;
    private static final String JS_INTERFACE_NAME = "chengguoAndroidJSBridge";
    /**
     * Null when no whitelist is stored. Each entry is trimmed and compared with a host both by
     * equality and as a regular expression, so an entry may be a pattern rather than a literal
     * name.
     */
    private String[] mhostWhiteList;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String hostWhiteListStr = SettingsStore.getString(SettingsStore.hostWhiteListKey);
        // Must be filled before getUrl runs below, because isWhiteHost reads it to decide whether
        // the token is appended.
        mhostWhiteList = hostWhiteListStr == null ? null : hostWhiteListStr.split(",");

        tv_toolbar_text.setText(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.wv_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21 on, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings settings = webView.getSettings();
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setDatabasePath(getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages are not allowed to load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The default user agent is kept, and an app name and version marker is appended to it.
        settings.setUserAgentString(settings.getUserAgentString() + " APP/91chengguo-Android APPVersion/4.33");

        jsBridge = new WebViewJSBridge(this, webView);
        // Pages reach the bridge under JS_INTERFACE_NAME. shouldOverrideUrlLoading later asks the
        // same bridge for an interface by path.
        jsBridge.addJavascriptInterface(webView, JS_INTERFACE_NAME);

        webView.loadUrl(getUrl());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toolbar shows the intent's title until a loaded page reports a non-empty
                // title of its own.
                if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                    tv_toolbar_text.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A native-server URL is a call from the page. The path without its leading
                    // slash names the action, d carries its data and cb the callback id. Returning
                    // true keeps the WebView from loading it.
                    if (url.startsWith("native-server")) {
                        Uri uri = Uri.parse(url);
                        String path = uri.getPath().substring(1);
                        BaseJavaScriptInterface jsInterface = jsBridge.getJavaScriptInterface(path);
                        if (jsInterface != null) {
                            String data = uri.getQueryParameter("d");
                            String callbackId = uri.getQueryParameter("cb");
                            jsInterface.onActionEvent(WebActivity.this, webView, data, callbackId);
                        } else {
                            // Paths with no registered JavaScript interface go to the relay, which
                            // answers through the INotify set in dealNativeLogic.
                            nativeRelay.dispatch(uri);
                        }
                        return true;
                    } else if (url.startsWith("mqqapi")) {
                        // Returning true means the WebView neither loads mqqapi links nor hands
                        // them on.
                        return true;
                    } else if (url.startsWith("http")) {
                        // A missing or empty whitelist lets every http link load; otherwise the
                        // host must match an entry. For example, the stored string a, .*\.b gives
                        // the entries a and .*\.b after trimming. Host a then matches by equality,
                        // host x.b matches the pattern, and any other host is blocked.
                        boolean isWhiteUrl = true;
                        if (mhostWhiteList != null && mhostWhiteList.length > 0) {
                            isWhiteUrl = false;
                            String host = Uri.parse(url).getHost();
                            for (String hostRule : mhostWhiteList) {
                                hostRule = hostRule.trim();
                                if (host != null && (host.equals(hostRule) || host.matches(hostRule))) {
                                    isWhiteUrl = true;
                                    break;
                                }
                            }
                        }
                        // Blocked links return true so nothing loads. Allowed ones fall through to
                        // return false, and the WebView loads them itself.
                        if (!isWhiteUrl) {
                            return true;
                        }
                    } else if (url.startsWith("js-event://")) {
                        if (webView != null) {
                            // A js-event URL makes the activity run pullMQ on the page's bridge
                            // object. The URL itself then falls through to return false.
                            webView.loadUrl("javascript:window.LeixunJSBridge.pullMQ()");
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as one from a native-server URL with an empty path, is
                    // printed and the URL is left for the WebView to load.
                    e.printStackTrace();
                }
                return false;
            }
        });

        dealNativeLogic();

        registerEvent();
    }

    private String getUrl() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            if (isWhiteHost(url)) {
                if (url.indexOf('?') == -1) {
                    url += "?token=" + MyApp.getLoginToken();
                } else {
                    url += "&token=" + MyApp.getLoginToken();
                }
            }

            if (SettingsStore.getBooleanOrDefault(SettingsStore.httpsH5Key, true)) {
                if (url.startsWith("http://")) {
                    url = "https://" + url.substring(7);
                }
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Returns false when there is no whitelist or the url has no host. Otherwise it returns true
     * on the first entry that equals the host or matches it as a regex. An exception, such as one
     * from an invalid pattern, is caught and yields false.
     */
    private boolean isWhiteHost(String url) {
        if (mhostWhiteList == null || mhostWhiteList.length == 0) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            for (String hostRule : mhostWhiteList) {
                hostRule = hostRule.trim();
                if (host.equals(hostRule) || host.matches(hostRule)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void dealNativeLogic() {
        // A new relay is created for each activity and given this activity as its context before
        // loadAPIList is called.
        nativeRelay = new NativeRelay();
        nativeRelay.setContext(this);
        nativeRelay.setNotify(new NativeRelay.INotify() {
            @Override
            public void nativeCallback(final JSONObject json) {
                if (webView != null) {
                    // runOnUiThread lets the relay answer from any thread, since WebView calls
                    // must run on the UI thread.
                    WebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page's callback receives the cbId value, inserted as written, as
                            // its first argument and the whole JSON object as its second.
                            webView.loadUrl(String.format("javascript:window.LeixunJSBridge.callback(%s,%s)", json.optString("cbId"), json.toString()));
                        }
                    });
                } else {
                    Toast.makeText(WebActivity.this, "啊喔,出了一点点错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        nativeRelay.loadAPIList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page's login call that opened the login screen is answered once a login has stored a token.
        if (!TextUtils.isEmpty(NativeAbility.login_CALLBACK_ID) && !TextUtils.isEmpty(MyApp.getLoginToken())) {
            NativeAbility.NativE_login_callback("0", MyApp.getLoginToken());
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void loadUrl(String url) {
        // Ignored while webView is null.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void registerEvent() {
        addSubscription(RxBus.getInstance().toObservable(Intent.class).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                handleIntent(intent);
            }

            public void handleIntent(Intent intent) {
                if(intent == null){
                    return;
                }
                String action = intent.getAction();
                if ("AUTH_CODE_SUCCESS".equals(action)) {
                    // On AUTH_CODE_SUCCESS, the relay object registered under the name action is
                    // looked up. If its sender is a NativeAbility, its action callback is answered
                    // with true, true. The toast is shown either way.
                    RelayObject relayObject = NativeRelay.apiSet().get("action");
                    Object sender = relayObject.getSender();
                    if (sender instanceof NativeAbility) {
                        NativeAbility nativeAbility = (NativeAbility) sender;
                        nativeAbility.NativE_action_callback("true", "true");
                    }
                    ToastUtils.showShortText(WebActivity.this, "授权成功，请查看剩余会员天数");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                // Errors from the bus are only logged.
                Log.e("WebActivity", throwable.getMessage());
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is torn down and the relay is removed from the NativeNotification singleton's
        // observers, so the singleton no longer refers to it once the activity is destroyed.
        jsBridge.onDestroy();
        NativeNotification.getInstance().deleteObserver(nativeRelay);
    }
}
