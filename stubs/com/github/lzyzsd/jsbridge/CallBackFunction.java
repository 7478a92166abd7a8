// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): carries an answer back across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
