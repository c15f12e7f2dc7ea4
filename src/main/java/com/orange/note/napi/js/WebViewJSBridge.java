/*
 * Routes messages from page JavaScript to native action handlers. The page calls onMessageRecevice
 * with a JSON array. Each entry's func name goes to getJavaScriptInterface, which maps the name to
 * a class name, builds one instance by reflection and caches it. The handler then receives the
 * activity, the WebView, the d payload and the cb id. Both handler tables are static, so every
 * bridge instance shares them. The activity and WebView are held weakly and may be gone when a
 * message arrives.
 */
package com.orange.note.napi.js;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.orange.note.WebActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSBridge {
    private static final String TAG = "WebViewJSBridge";

    private WeakReference<WebActivity> mActivityReference;
    private WeakReference<WebView> mWebViewReference;
    /**
     * Shared by all bridges and emptied by any one instance's onDestroy.
     */
    private static HashMap<String, BaseJavaScriptInterface> cacheJSInterfaces = new HashMap<>();
    /**
     * Maps func names to handler class names; only names listed here can be reached from the page.
     */
    private static HashMap<String, String> jsInterfaceMap = new HashMap<>();
    static {
        jsInterfaceMap.put("wechatAuth", WechatAuthJavaScriptInterface.class.getName());
    }

    /**
     * 构造方法，初始化与js交互的上下文
     *
     * @param activity
     * @param webView
     */
    public WebViewJSBridge(WebActivity activity, WebView webView) {
        mActivityReference = new WeakReference<>(activity);
        mWebViewReference = new WeakReference<>(webView);
    }

    /**
     * 持有js对象对webview的使用，需要相应的js注入方法
     *
     * @param webView
     * @param methodName
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void addJavascriptInterface(WebView webView, String methodName) {
        if (null == webView || null == methodName) {
            Log.e(TAG, "the method name of javascript can not be null");
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes this object to page scripts under methodName, so the page calls
        // methodName.onMessageRecevice(...).
        webView.addJavascriptInterface(this, methodName);
    }

    /**
     * 供浏览器调用的方法
     *
     * @param json [{"cb":"cb_name","func": "wechatAuth", "d":{"key1":"value1", "key2":"value2"}}]
     */
    @JavascriptInterface
    public void onMessageRecevice(String json) {
        try {
            // This method runs on the WebView's JavaBridge thread, not the UI thread, so handlers
            // must switch threads themselves. A missing key or a malformed entry throws and skips
            // the rest of the array.
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String methodName = jsonObject.getString("func");
                // getString returns an object value as its JSON text, so the d payload reaches the
                // handler as a string in its action argument.
                String dataJson = jsonObject.getString("d");
                String cbid = jsonObject.getString("cb");
                BaseJavaScriptInterface jsInterface = getJavaScriptInterface(methodName);
                if (null != jsInterface) {
                    // Either weak reference may already be cleared, so a handler can receive a
                    // null activity or WebView.
                    jsInterface.onActionEvent(mActivityReference.get(), mWebViewReference.get(), dataJson, cbid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取出缓存在内存中的js执行接口
     *
     * @param action 操作标识
     * @return js 接口类
     */
    public BaseJavaScriptInterface getJavaScriptInterface(String action) {
        BaseJavaScriptInterface baseJavaScriptInterface = null;
        if (TextUtils.isEmpty(action)) {
            return baseJavaScriptInterface;
        }
        baseJavaScriptInterface = cacheJSInterfaces.get(action);
        // On a cache miss for "wechatAuth", the map yields the WechatAuthJavaScriptInterface
        // class, whose no-arg constructor builds one instance that is cached and reused. Unknown
        // names, or classes that are not handlers, return null.
        if (null == baseJavaScriptInterface) {
            String cls = jsInterfaceMap.get(action);
            if (!TextUtils.isEmpty(cls)) {
                try {
                    Object o = Class.forName(cls).newInstance();
                    if (o instanceof BaseJavaScriptInterface) {
                        baseJavaScriptInterface = (BaseJavaScriptInterface) o;
                        cacheJSInterfaces.put(action, baseJavaScriptInterface);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return baseJavaScriptInterface;
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        if (cacheJSInterfaces.size() > 0) {
            for (Map.Entry<String, BaseJavaScriptInterface> entry : cacheJSInterfaces.entrySet()) {
                entry.getValue().onDestroy();
            }
        }
        // Because the cache is cleared, the next message creates fresh handler instances.
        cacheJSInterfaces.clear();
        mWebViewReference.clear();
        mActivityReference.clear();
    }
}
