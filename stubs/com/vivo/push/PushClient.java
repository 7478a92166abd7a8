// Stand-in for vivo push PushClient (com.vivo.push): this device is no vivo phone, so push is unsupported and has no regId.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) { return INSTANCE; }

    public boolean isSupport() { return false; }
    public void initialize() { }
    public String getRegId() { return null; }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(1);
    }
}
