/*
 * Shows a centered popup asking the user to bind a phone number, with a clickable protocol link
 * inside its message. Below API 23 the confirm button just opens BindPhoneActivity. Otherwise
 * onCreate creates a PhoneNumberAuthHelper and stores it in alicomAuthHelper, prefetches the login
 * page when the environment check passes, and hands the confirm click to OnConfirmClick together
 * with that check result. buildAuthDialog sets the helper page's layout and UI, and onDismiss
 * closes any helper page or loading indicator still open.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lxj.xpopup.core.CenterPopupView
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.CommonWebViewActivity
import com.cytelix.piaoquanvideoplus.activity.user.BindPhoneActivity
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR_USER
import com.cytelix.piaoquanvideoplus.view.ext.clickWithTrigger
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class BindPhoneWindow(context: Context) : CenterPopupView(context) {

    private val SERVICE_TYPE_AUTH = 1
    private val SERVICE_TYPE_LOGIN = 2

    /**
     * Null until onCreate reaches the API 23 path. Every use goes through ?., so below API 23, or
     * before setup, buildAuthDialog and onDismiss do nothing.
     */
    var alicomAuthHelper: PhoneNumberAuthHelper? = null
    /**
     * Starts true and is set to true again when the login-page prefetch fails.
     */
    var mTokenFailed = true

    override fun onCreate() {
        Log.e("bindPhone", "onCreate window = " + this)
        // The text starts with the single character "应", so span start index 1 is the first
        // character of the comment_protocol string appended right after it.
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append("应")
        spannableBuilder.append(context.getString(R.string.comment_protocol))
        spannableBuilder.setSpan(
                ForegroundColorSpan(
                        ContextCompat.getColor(
                                context,
                                R.color.c_07C160
                        )
                ),
                1,
                context.getString(R.string.comment_protocol).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Tapping the protocol part opens CommonWebViewActivity with an empty title and a fixed
        // page.
        spannableBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 监听点击的内容
                CommonWebViewActivity.launchActivity(
                        context,
                        "",
                        "http://www.cac.gov.cn/2017-08/25/c_1121541842.htm"
                )
            }

            // Replaces the default link styling, so the clickable part keeps the same green as the
            // foreground span and has no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.c_07C160)
                ds.isUnderlineText = false
            }
        }, 1, context.getString(R.string.comment_protocol).length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append("，发言评论和上传需绑定手机号")
        // A transparent highlight hides the background that LinkMovementMethod draws over a
        // pressed span.
        findViewById<TextView>(R.id.bind_phone_content).setHighlightColor(
                ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                )
        )
        // A ClickableSpan only gets taps when its TextView uses LinkMovementMethod, so the
        // protocol link needs this.
        findViewById<TextView>(R.id.bind_phone_content).movementMethod =
                LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.bind_phone_content).text = spannableBuilder

        findViewById<TextView>(R.id.bind_phone_cancel).setOnClickListener {
            Log.e("bindPhone", "cancel window = " + this@BindPhoneWindow)
            dismiss()
        }

        // Below API 23 the method returns here, before any helper exists. alicomAuthHelper stays
        // null, and only the plain BindPhoneActivity route is offered.
        if (Build.VERSION.SDK_INT < 23) {
            findViewById<TextView>(R.id.bind_phone_confirm).clickWithTrigger {
                context.startActivity(Intent(context, BindPhoneActivity::class.java))
                dismiss()
            }
            return
        }

        val tokenResultListener = OnCreateTokenResultListener(this)
        // The listener passed to getInstance leaves both callbacks empty. This window's own token
        // handling is in tokenResultListener, which receives the window and is set as the auth
        // listener on the next line.
        alicomAuthHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            override fun onTokenSuccess(token: String?) {
            }

            override fun onTokenFailed(code: String?) {
            }
        })
        alicomAuthHelper?.setAuthListener(tokenResultListener)// 设置授权回调监听
        alicomAuthHelper?.apply {
            setAuthSDKInfo(AppConstants.get().phoneNumberAuthSecret)
            // The environment check runs once per onCreate. Its result is fixed into
            // OnConfirmClick, so a later change in device state is not seen until onCreate runs
            // again.
            val checkEnvAvailable = checkEnvAvailable()
            findViewById<TextView>(R.id.bind_phone_confirm).clickWithTrigger(
                    listener = OnConfirmClick(
                            checkEnvAvailable,
                            this,
                            this@BindPhoneWindow
                    )
            )

            // Prefetching is skipped when the check fails, so mTokenFailed is only touched by this
            // callback on devices that passed it.
            if (checkEnvAvailable) {
                // 加速获取登录页
                accelerateLoginPage(5000, object : PreLoginResultListener {
                    override fun onTokenSuccess(vendor: String?) {
                        Log.e("bindPhone", "PreLoginResultListener onTokenSuccess = $vendor")
                    }

                    override fun onTokenFailed(vendor: String?, error: String?) {
                        mTokenFailed = true
                        Log.e("bindPhone", "PreLoginResultListener onTokenFailed = $vendor")
                    }
                })
            }
            setUIClickListener(object : AuthUIControlClickListener {
                override fun onClick(code: String?, context: Context?, obj: String?) {
                    // Only the code "700001" is handled; any other code from the helper's UI is
                    // ignored.
                    when (code) {
                        // 切换到其他手机号绑定
                        "700001" -> {
                            alicomAuthHelper?.hideLoginLoading()
                            alicomAuthHelper?.quitLoginPage()
                            this@BindPhoneWindow.context.startActivity(
                                    Intent(context, BindPhoneActivity::class.java)
                            )
                            dismiss()
                        }
                    }
                }
            })
        }
    }

    override fun onShow() {
        super.onShow()
        Log.e("bindPhone", "onShow window = " + this)
    }

    /**
     * Works only after onCreate has created the helper. Before that, or below API 23, the ?.apply
     * block is skipped and nothing is configured.
     */
    internal fun buildAuthDialog() {
        alicomAuthHelper?.apply {
            // Clearing the registered configs first means repeated calls leave only the one custom
            // action bar added below.
            removeAuthRegisterXmlConfig()
            removeAuthRegisterViewConfig()
            addAuthRegisterXmlConfig(
                    AuthRegisterXmlConfig.Builder()
                            .setLayout(R.layout.custom_port_dialog_action_bar, object : AbstractPnsViewDelegate() {
                                override fun onViewCreated(view: View) {
                                    // The close button in the custom action bar only quits the
                                    // helper's login page; it does not dismiss this popup.
                                    findViewById(R.id.btn_close).setOnClickListener {
                                        quitLoginPage()
                                    }
                                }
                            })
                            .build()
            )

            // The dialog width is the screen width passed through CommonUtil.px2dip and scaled by
            // 0.85. For example, a converted width of 360 gives 306. The height is fixed at 320.
            val screenWidth = App.get().screenWidth
            val authUIConfig = AuthUIConfig.Builder()
                    .setAppPrivacyOne("《APP用户协议》", PROTOCOL_ADDR_USER)
                    .setWebNavColor(Color.BLACK)
                    .setWebViewStatusBarColor(Color.BLACK)
                    .setNumFieldOffsetY(20)
                    .setLogBtnOffsetY(80)
                    .setSwitchOffsetY(140)
                    .setLogBtnHeight(40)
                    .setLogBtnTextSize(15)
                    .setSwitchAccTextSize(14)
                    .setNavReturnHidden(true)
                    .setLogBtnText("本机号码一键绑定")
                    .setSwitchAccText("绑定其他手机号码")
                    .setLogBtnTextColor(ContextCompat.getColor(context, R.color.white))
                    .setPageBackgroundPath("dialog_page_background")
                    .setLogBtnBackgroundPath("login_button_background")
                    .setVendorPrivacyPrefix("《")
                    .setSloganHidden(true)
                    .setVendorPrivacySuffix("》")
                    .setDialogWidth((CommonUtil.px2dip(context, screenWidth.toFloat()) * 0.85F).toInt())
                    .setDialogHeight(320)
                    .setDialogBottom(false)
                    .setDialogAlpha(0.5f)
                    .setCheckboxHidden(true)
                    .setWebNavTextSize(0)
                    .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .create()
            setAuthUIConfig(authUIConfig)
        }
    }

    /**
     * Returns true only when AppConstants holds a non-empty secret, the same value passed to
     * setAuthSDKInfo in onCreate.
     */
    private fun isAuthSecretAvailable(): Boolean {
        return AppConstants.get().phoneNumberAuthSecret.isNotEmpty()
    }

    /**
     * Closes the helper's loading indicator and login page along with the popup, so dismissing
     * through cancel or the switch-number path leaves no auth page open. Nothing happens if the
     * helper was never created.
     */
    override fun onDismiss() {
        super.onDismiss()
        alicomAuthHelper?.apply {
            hideLoginLoading()
            quitLoginPage()
        }
    }

    /**
     * CenterPopupView inflates this layout before onCreate, so the bind_phone_* views found there
     * come from it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_window_bind_phone
    }
}
