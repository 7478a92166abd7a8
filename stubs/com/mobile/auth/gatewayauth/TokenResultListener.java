// Stand-in for Aliyun phone-number auth TokenResultListener (com.mobile.auth.gatewayauth): token outcome as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);
    void onTokenFailed(String ret);
}
