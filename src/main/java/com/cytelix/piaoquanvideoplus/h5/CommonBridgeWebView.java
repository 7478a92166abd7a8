/*
 * Extends the JsBridge web view with DOM storage switched on at inflation, and lets a screen hear
 * each page title.
 */
package com.cytelix.piaoquanvideoplus.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/** The app's H5 container: a JsBridge web view (handlers registered by name) that reports page titles. */
public class CommonBridgeWebView extends BridgeWebView {

    public interface WebViewListener {
        void onReceivedTitle(String title);
    }

    public CommonBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setDomStorageEnabled(true);
    }

    public BridgeWebView getInstance() {
        return this;
    }

    /**
     * Installs a new chrome client each time, so only the last listener set gets titles; listener
     * is called without a null check.
     */
    public void setWebViewListener(final WebViewListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(title);
            }
        });
    }
}
