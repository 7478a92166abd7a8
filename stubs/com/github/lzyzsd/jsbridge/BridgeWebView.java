// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a WebView whose page gets window.WebViewJavascriptBridge
// (callHandler / registerHandler / send); page calls reach the handler registered by name (else the default
// handler) through a JavaScript interface, and answers return by evaluateJavascript.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},n=0,p=window._jsbridge;"
            + "function s(d){return d==null||typeof d=='string'?d:JSON.stringify(d)}"
            + "window.WebViewJavascriptBridge={init:function(){},"
            + "callHandler:function(h,d,f){var id='';if(f){id='j'+(++n);cbs[id]=f}p.send(h,s(d),id)},"
            + "send:function(d,f){this.callHandler('',d,f)},"
            + "registerHandler:function(h,f){hs[h]=f},"
            + "_reply:function(id,d){var f=cbs[id];delete cbs[id];if(f)f(d)},"
            + "_call:function(h,d,id){var f=hs[h];if(f)f(d,function(r){if(id)p.respond(id,s(r))})}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})();";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private int seq;

    public BridgeWebView(Context context) { super(context); init(); }
    public BridgeWebView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Port(), "_jsbridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) { handlers.put(name, handler); }

    public void setDefaultHandler(BridgeHandler handler) { defaultHandler = handler; }

    /** Calls the page's handler registered under name; its answer reaches callback (may be null). */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "n" + (++seq);
            callbacks.put(id, callback);
        }
        js("_call(" + q(name) + "," + q(data) + "," + q(id) + ")");
    }

    void injectBridge() { evaluateJavascript(BRIDGE_JS, null); }

    private void js(String call) {
        // Calls made before the page has the bridge are dropped here, because the script does
        // nothing while window.WebViewJavascriptBridge is undefined. JsBridge instead queues
        // Java-side messages sent before the page finishes loading and sends them in
        // onPageFinished.
        main.post(() -> evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge." + call, null));
    }

    private static String q(String s) { return s == null ? "null" : JSONObject.quote(s); }

    private class Port {
        @JavascriptInterface
        public void send(String name, String data, String id) {
            main.post(() -> {
                BridgeHandler h = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                if (h != null) h.handler(data, answer -> js("_reply(" + q(id) + "," + q(answer) + ")"));
            });
        }

        @JavascriptInterface
        public void respond(String id, String data) {
            main.post(() -> {
                CallBackFunction cb = callbacks.remove(id);
                if (cb != null) cb.onCallBack(data);
            });
        }
    }
}
