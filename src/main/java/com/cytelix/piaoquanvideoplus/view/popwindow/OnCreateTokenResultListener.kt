package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Intent
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.activity.user.BindPhoneActivity
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.mobile.auth.gatewayauth.ResultCode
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

/**
 * Token callback of BindPhoneWindow's one-tap binding: a token is sent to the server, which binds
 * the number it resolves; a failure other than the user closing the auth page falls back to the
 * manual bind screen.
 */
class OnCreateTokenResultListener(private val window: BindPhoneWindow) : TokenResultListener {
    private val rxManager = RxManager()

    override fun onTokenSuccess(ret: String?) {
        // A null or unparsable payload returns early and leaves the window open.
        val tokenRet = ret?.let { TokenRet.fromJson(it) } ?: return
        // Any parsed success callback clears the failed flag, even one whose code is not
        // CODE_SUCCESS.
        window.mTokenFailed = false
        // Only CODE_SUCCESS goes on to the server. Other codes return without closing the auth
        // page or the window.
        if (tokenRet.code != ResultCode.CODE_SUCCESS) return
        rxManager.add(UserService.getInstance().getMobile(tokenRet.token ?: "").subscribe(object : BaseResponseSubscriber<String>() {
            override fun responseOnNext(t: String) {
                ToastUtil.showToast("手机号绑定成功")
                close()
            }

            // Success and error both close the auth page and the window. super reports the error
            // message.
            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                close()
            }
        }))
    }

    override fun onTokenFailed(ret: String?) {
        window.mTokenFailed = true
        // The auth page and window close first. Only a failure other than the user cancelling
        // opens the manual bind screen.
        close()
        if (TokenRet.fromJson(ret ?: "")?.code != ResultCode.CODE_ERROR_USER_CANCEL) {
            window.context.startActivity(Intent(window.context, BindPhoneActivity::class.java))
        }
    }

    private fun close() {
        // If alicomAuthHelper is null, only the window is dismissed.
        window.alicomAuthHelper?.apply {
            hideLoginLoading()
            quitLoginPage()
        }
        window.dismiss()
    }
}
