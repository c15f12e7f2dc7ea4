/*
 * Base class for actions the page can call. Subclasses handle onActionEvent and answer the page
 * through onMessageBack; onDestroy is a no-op hook for releasing resources.
 */
package com.orange.note.napi.js;

import android.webkit.WebView;

import com.orange.note.WebActivity;

import org.json.JSONObject;

public abstract class BaseJavaScriptInterface {

    public abstract void onActionEvent(WebActivity activity, WebView webView, String action, String callbackID);

    public void onMessageBack(final WebView webView, final String callbackID, final JSONObject jsonObject) {
        if (null != webView) {
            // loadUrl must run on the WebView's UI thread, so the script is posted to it;
            // callbackID is inserted verbatim, without quotes.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:window.LeixunJSBridge.callback(%s,%s)", callbackID, jsonObject.toString()));
                }
            });
        }
    }

    protected void onDestroy() {

    }
}
