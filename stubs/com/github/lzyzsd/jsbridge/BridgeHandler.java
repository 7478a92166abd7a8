// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): handles a page's call; answer through the function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
