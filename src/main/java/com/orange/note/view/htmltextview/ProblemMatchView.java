/*
 * A frame that inflates a layout holding an HtmlWebView and an AspectRateImageView and exposes
 * both to callers. It reports each finished page load of the web view through an optional
 * listener, so callers can act once the content they set has rendered. All constructors chain down
 * to the three-argument one, which inflates the layout before anything else can use the views.
 */
package com.orange.note.view.htmltextview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.orange.note.R;
import com.orange.note.view.AspectRateImageView;

/**
 * 匹配的题目
 */
public class ProblemMatchView extends FrameLayout {

    private HtmlWebView htmlWebView;
    private AspectRateImageView aspectRateImageView;

    private OnHtmlCompleteListener htmlCompleteListener;

    public ProblemMatchView(Context context) {
        this(context, null);
    }

    public ProblemMatchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProblemMatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot set to true adds the layout's views under this frame, so the
        // lookups below search this view's own children.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_problem_match, this, true);
        htmlWebView = (HtmlWebView) layout.findViewById(R.id.webView);
        aspectRateImageView = (AspectRateImageView) layout.findViewById(R.id.aiv_original_problem);

        // The listener is read only when a page finishes, so it can be registered before or after
        // content is loaded; with none set, nothing happens.
        htmlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (htmlCompleteListener != null) {
                    htmlCompleteListener.onHtmlComplete();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnHTMLCompleteListener(OnHtmlCompleteListener listener) {
        htmlCompleteListener = listener;
    }

    public HtmlWebView getHtmlWebView() {
        return htmlWebView;
    }

    public AspectRateImageView getAspectRateImageView() {
        return aspectRateImageView;
    }

    /**
     * Called on each onPageFinished of the inner web view.
     */
    public interface OnHtmlCompleteListener {
        void onHtmlComplete();
    }
}
