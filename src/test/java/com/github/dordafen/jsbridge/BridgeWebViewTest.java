package com.github.dordafen.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nordenex.hepaiandroid.libpulltorefresh.pullableview.PullableWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The web pages' bridge (PullableWebView is a BridgeWebView): handlers are called by name, both ways. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    @Test
    public void handlerRegisteredByNameAnswersACallThroughTheBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullableWebView webView = new PullableWebView(activity);
        final List<String> received = new ArrayList<>();
        webView.registerHandler("userDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                received.add(data);
                function.onCallBack("{\"ok\":1}");
            }
        });
        // What the page's WebViewJavascriptBridge.callHandler('userDetail', {id: 7}, cb) sends over the interface:
        BridgeWebView.PageCalls page = (BridgeWebView.PageCalls) shadowOf(webView).getJavascriptInterface(BridgeWebView.INTERFACE);
        page.send("userDetail", "{\"id\":7}", "js_1");
        page.send("noSuchHandler", "", "js_2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"id\":7}]", received.toString());
        assertEquals("javascript:window.WebViewJavascriptBridge._answer(\"js_1\",\"{\\\"ok\\\":1}\")",
                shadowOf(webView).getLastLoadedUrl());

        // Java calls the page's handler; the page's answer reaches the callback.
        webView.callHandler("refresh", "now", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                received.add(data);
            }
        });
        assertEquals("javascript:window.WebViewJavascriptBridge._invoke(\"refresh\",\"now\",\"java_1\")",
                shadowOf(webView).getLastLoadedUrl());
        page.answer("java_1", "done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"id\":7}, done]", received.toString());
    }
}
