package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Intent
import android.view.View
import com.cytelix.piaoquanvideoplus.activity.user.BindPhoneActivity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * Confirm of BindPhoneWindow: with a usable one-tap environment it opens the auth page and asks for
 * a token (the window's token listener takes over); otherwise it opens the manual bind screen.
 */
class OnConfirmClick(
    private val checkEnvAvailable: Boolean,
    private val helper: PhoneNumberAuthHelper,
    private val window: BindPhoneWindow
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (checkEnvAvailable) {
            // The window is not dismissed here. The token listener closes it once the token
            // succeeds or fails.
            window.buildAuthDialog()
            helper.getLoginToken(window.context, 5000)
        } else {
            // No token callback will follow on this path, so the window closes itself after
            // opening the manual screen.
            window.context.startActivity(Intent(window.context, BindPhoneActivity::class.java))
            window.dismiss()
        }
    }
}
