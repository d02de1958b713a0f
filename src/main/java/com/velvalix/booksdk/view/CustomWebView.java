/*
 * A WebView that forwards each scroll change to an optional callback after the view itself has
 * handled it. It also sets the cache mode of its own WebSettings in one call.
 */
package com.velvalix.booksdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling and lets the cache mode be set directly.
 */
public class CustomWebView extends WebView {
    private OnScrollChangedCallback onScrollChangedCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // No callback is set by default, so scroll changes go unreported until
        // setOnScrollChangedCallback is called.
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * A null callback stops the reports.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    /**
     * One of the WebSettings.LOAD_* modes.
     */
    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }

    public interface OnScrollChangedCallback {
        /**
         * Receives the new and previous horizontal and vertical scroll offsets, exactly as
         * onScrollChanged got them.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
