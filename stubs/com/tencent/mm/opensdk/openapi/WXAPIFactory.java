// Stand-in for WeChat OpenSDK WXAPIFactory (com.tencent.mm.opensdk.openapi): hands out the stand-in WeChat (WXApiStandIn).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) { return createWXAPI(context, appId, true); }

    /**
     * checkSignature is ignored in this stub, unlike OpenSDK, which verifies WeChat's signature
     * when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context, appId);
    }
}
