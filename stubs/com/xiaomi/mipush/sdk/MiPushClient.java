// Stand-in for Xiaomi push MiPushClient (com.xiaomi.mipush.sdk): registration is accepted and does nothing (no Xiaomi push here).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) { }
}
