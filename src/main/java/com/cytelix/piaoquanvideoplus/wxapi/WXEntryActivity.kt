/*
 * Each incoming intent goes to wxApi.handleIntent, which reports back through onReq or onResp; the
 * activity finishes when the intent is not handled or once any response arrives.
 */
package com.cytelix.piaoquanvideoplus.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.loginWithWXCode
import com.cytelix.piaoquanvideoplus.util.wxApi
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/** Where WeChat answers this app (its sign-in code); no UI of its own, it closes right away. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            val code = resp.code
            // Only an OK result with a non-empty code signs in; any other sign-in response shows
            // the cancelled toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !code.isNullOrEmpty()) loginWithWXCode(code)
            else ToastUtil.showToast("微信登录已取消")
        }
        finish()
    }
}
