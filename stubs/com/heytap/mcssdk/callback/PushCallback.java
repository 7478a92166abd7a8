// Stand-in for OPPO/HeyTap push PushCallback (com.heytap.mcssdk.callback): registration results.
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);
    void onUnRegister(int responseCode);
}
