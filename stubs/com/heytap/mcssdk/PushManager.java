// Stand-in for OPPO/HeyTap push PushManager (com.heytap.mcssdk): this device is no OPPO phone, so push is unsupported;
// register is accepted and does nothing.
package com.heytap.mcssdk;

import android.content.Context;
import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() { return INSTANCE; }
    public static boolean isSupportPush(Context context) { return false; }

    /**
     * Nothing is registered and onRegister never follows, unlike the SDK, which reports the result
     * through the callback.
     */
    public void register(Context context, String appKey, String appSecret, PushCallback callback) { }
}
