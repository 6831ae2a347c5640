// Stand-in for the JsBridge library's BridgeHandler (com.github.lzyzsd:jsbridge under this package, not served):
// the Java side of a handler that the page calls by name.
package com.github.dordafen.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
