// Stand-in for Aliyun feedback InterruptCallback (com.alibaba.sdk.android.feedback.impl): continue or cancel a permission request.
package com.alibaba.sdk.android.feedback.impl;

public interface InterruptCallback {
    void goOnRequest();
    void stopRequest();
}
