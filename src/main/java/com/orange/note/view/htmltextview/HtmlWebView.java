/*
 * A WebView that shows HTML content, optionally wrapped in a template, and turns short taps into
 * click events. Every constructor runs setupWebView, which fixes the settings and reads the touch
 * slop that onTouchEvent later compares against. setHTML keeps the unwrapped content for getHTML
 * and loads the wrapped page with no base URL. clearContent loads an empty string through that
 * same path.
 */
package com.orange.note.view.htmltextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.orange.note.common.SettingsStore;

public class HtmlWebView extends WebView {

    /**
     * Scaled touch slop in pixels from ViewConfiguration, read once during setup.
     */
    private int touchSlop;

    /**
     * Position of the last ACTION_DOWN, kept for the distance check on ACTION_UP.
     */
    private float downX, downY;

    /**
     * The content last given to setHTML, without the template.
     */
    private String html;

    public HtmlWebView(Context context) {
        super(context);
        setupWebView(context);
    }

    public HtmlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context);
    }

    public HtmlWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        // A single-column layout with no wide viewport and no zoom keeps the content fitted to the
        // view's width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        setFocusable(false);
        setLongClickable(false);
        // Every long press is reported as handled, so no other long-press handling is triggered.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public void setHTML(String html) {
        // The field is stored before the parameter is rewritten, so getHTML returns the content
        // without the template.
        this.html = html;
        String template = SettingsStore.getString(SettingsStore.problemTemplateKey);
        // The template is used only when it is non-empty and contains the "$content" placeholder;
        // otherwise the raw content is loaded as given.
        if (!TextUtils.isEmpty(template) && template.contains("$content")) {
            html = template.replace("$content", html);
        }
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public String getHTML() {
        return html;
    }

    public void clearContent() {
        setHTML("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
            }
            break;

            case MotionEvent.ACTION_UP: {
                // a release within the touch slop counts as a tap and goes to the click listener
                float upX = event.getX();
                float upY = event.getY();
                double distSquared = Math.pow(Math.abs(upX - downX), 2) + Math.pow(Math.abs(upY - downY), 2);
                double touchDistance = Math.sqrt(distSquared);

                // Example: with a slop of 24 and a move of 10 by 10 pixels, the distance is about
                // 14.1, so the release counts as a tap.
                if (touchDistance < touchSlop) {
                    if (this.hasOnClickListeners()) {
                        callOnClick();
                    } else {
                        // With no click listener, the tap is reported as unhandled instead of
                        // being passed to the WebView.
                        return false;
                    }
                    return true;
                }
            }
            break;
            default:
                break;
        }
        // Down events, moves, and releases beyond the slop still reach the WebView's own handling.
        return super.onTouchEvent(event);
    }

}
