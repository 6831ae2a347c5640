// Stand-in for the JsBridge library's CallBackFunction (com.github.lzyzsd:jsbridge under this package, not served):
// carries an answer across the bridge.
package com.github.dordafen.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
