// Stand-in for Aliyun phone-number auth PreLoginResultListener (com.mobile.auth.gatewayauth): outcome of pre-fetching the sign-in page.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);
    void onTokenFailed(String vendor, String error);
}
