// Stand-in for Aliyun feedback IPermissionRequestInterrupt (com.alibaba.sdk.android.feedback.impl): app hook before a permission request.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

public interface IPermissionRequestInterrupt {
    void interrupt(Context context, String action, String[] permissions, InterruptCallback callback);
}
