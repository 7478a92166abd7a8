package com.cytelix.piaoquanvideoplus.push.oppo

import com.cytelix.piaoquanvideoplus.push.savePushToken
import com.heytap.mcssdk.callback.PushCallback

/** OPPO push registration result: a successful register id is uploaded like the other vendors' tokens. */
class PushCallBackAdapter : PushCallback {
    override fun onRegister(responseCode: Int, registerId: String?) {
        if (responseCode == 0) savePushToken("OPPO_TYPE", registerId)
    }

    override fun onUnRegister(responseCode: Int) {}
}
