// Stand-in for the JsBridge library's BridgeWebView (com.github.lzyzsd:jsbridge under this package, not served): a
// WebView whose pages and Java code call each other's handlers by name over WebView's JavaScript interface.
// Page side (PAGE_SCRIPT, put in by BridgeWebViewClient): window.WebViewJavascriptBridge.callHandler(name, data, cb)
// and registerHandler(name, function (data, answer) {...}).
package com.github.dordafen.jsbridge;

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

    static final String INTERFACE = "AndroidBridge";

    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function s(x){return x==null?'':typeof x=='string'?x:JSON.stringify(x);}"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,f){h[name]=f;},"
            + "callHandler:function(name,data,f){var id='';if(f){id='js_'+(++n);c[id]=f;}"
            + INTERFACE + ".send(name,s(data),id);},"
            + "_invoke:function(name,data,id){var f=h[name];if(f)f(data,function(r){"
            + INTERFACE + ".answer(id,s(r));});},"
            + "_answer:function(id,data){var f=c[id];delete c[id];if(f)f(data);}};})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callbackCount;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageCalls(), INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler; its answer reaches the callback (which may be null). */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "java_" + (++callbackCount);
            callbacks.put(id, callback);
        }
        runScript("_invoke(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + "," + JSONObject.quote(id) + ")");
    }

    private void runScript(String call) {
        loadUrl("javascript:window.WebViewJavascriptBridge." + call);
    }

    /** What the page calls; WebView runs these on its own thread, the handlers run on the main thread. */
    class PageCalls {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            public void onCallBack(String answer) {
                                if (!callbackId.isEmpty()) {
                                    runScript("_answer(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")");
                                }
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void answer(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                public void run() {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
