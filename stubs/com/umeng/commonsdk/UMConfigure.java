// Stand-in for UMeng UMConfigure (com.umeng.commonsdk): records that init ran; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) { initialized = true; }
}
