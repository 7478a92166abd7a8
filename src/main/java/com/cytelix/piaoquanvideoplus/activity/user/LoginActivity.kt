/*
 * Shows the login screen and runs two sign-in paths: a regular login through login(), and an
 * identity-card login that starts login_ctid and later gets its result back in onNewIntent. Both
 * buttons check isAgreeProtocol first. Until the user has agreed, showProtocolDialog shows a
 * consent text with two tappable agreement links, and the login runs only from its confirm button.
 * A successful card login stores the user, uploads push tokens and posts LoginEvent. This activity
 * receives that event through EventBus in onLogin, where it toasts, may finish, and runs
 * loginCallback once; it registers in onCreate and unregisters in onDestroy.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.cytelix.module.common.PackageUtil
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.CommonWebViewActivity
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR_USER
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.database.model.UserModel
import com.cytelix.piaoquanvideoplus.push.savePushToken
import com.cytelix.piaoquanvideoplus.push.saveUMengPushToken
import com.cytelix.piaoquanvideoplus.push.sPushBrandType
import com.cytelix.piaoquanvideoplus.push.sPushRegisterId
import com.cytelix.piaoquanvideoplus.push.isUmRegister
import com.cytelix.piaoquanvideoplus.push.sUmengToken
import com.cytelix.piaoquanvideoplus.util.agreeIconRes
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.util.currentUserStatus
import com.cytelix.piaoquanvideoplus.util.isAgreeProtocol
import com.cytelix.piaoquanvideoplus.util.login
import com.cytelix.piaoquanvideoplus.util.login_ctid
import com.cytelix.piaoquanvideoplus.util.loginCallback
import com.cytelix.piaoquanvideoplus.util.loginPageSource
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.qmui.StatusBarUtil
import com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtils
import com.cytelix.piaoquanvideoplus.videocreate.util.RhythmUtil
import com.cytelix.piaoquanvideoplus.view.CommonTipsDialog
import com.cytelix.piaoquanvideoplus.view.popwindow.MineSettingMoreWindow
import com.shuyu.gsyvideoplayer.utils.CommonUtil

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

import rx.Observer

/**
 * Login screen whose look depends on the AppConstants flavor checks and whose behaviour is set by
 * the intent extras written in launchActivity.
 */
class LoginActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_login

    /**
     * onCreate replaces this with the "finishAfterLogin" extra, using true when the extra is
     * absent. launchActivity always writes the extra, and its default is false, so a plain
     * launchActivity call keeps the screen open after login.
     */
    private var mFinishAfterLogin = true

    /**
     * Filled only at the end of onCreate, but the click handlers read it at click time, so they
     * see the final value.
     */
    private var mPageSource = ""

    /**
     * A 32-character hex id made once per activity instance. The same value goes to login_ctid
     * when the button is tapped and to the server call in onNewIntent, so both steps share one
     * sequence id.
     */
    val bizSeq = UUID.randomUUID().toString().replace("-", "")

    companion object {

        /**
         * 启动一个LoginActivity
         * @param context 上下文环境
         * @param finishAfterLogin 是否在登录成功后关闭
         * @param toast 在登录的时候提示的 toast
         */
        fun launchActivity(context: Context, finishAfterLogin: Boolean = false, toast: String = "", isTabLogin: Boolean = false, pageSource: String = "") {
            val intent = Intent(context, LoginActivity::class.java)
            // These extra keys must match the strings read in onCreate.
            intent.putExtra("finishAfterLogin", finishAfterLogin)
            intent.putExtra("toast", toast)
            intent.putExtra("isTabLogin", isTabLogin)
            intent.putExtra("pageSource", pageSource)
            context.startActivity(intent)
            // In community builds the screen slides up from the bottom. scanForActivity looks for
            // the Activity behind the context, and if none is found the transition is left as is.
            if (AppConstants.isCommunity()) {
                val activity: Activity? = CommonUtil.scanForActivity(context)
                activity?.let {
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Piaoquan builds keep the default status bar style; every other build switches to light
        // mode.
        if (!AppConstants.isPiaoquan()) {
            StatusBarUtil.setStatusBarLightMode(window)
        }
        // The background video plays only when the resource is already on local storage and the
        // build is community. Otherwise the avatar layout stays and no playback starts.
        val shufaVideoUrl = RhythmUtil.getResLocalFilePath("http://res.videoapp.example/app/login/login_4")
        val file = File(shufaVideoUrl)
        if(file.exists() && AppConstants.isCommunity()) {
            simple_video_player.visibility = View.VISIBLE
            login_user_avatar.visibility = View.GONE
            status_bar_view.visibility = View.VISIBLE

            login_title_text.visibility = View.GONE
            login_read_text.textColor = ContextCompat.getColor(this, R.color.white)
            login_read_and_text.textColor = ContextCompat.getColor(this, R.color.white)

            // A transparent status bar lets the video show through behind it, and the white close
            // icon stays visible on top of it.
            StatusBarUtils.setTransparent(this)
            simple_video_player.startPlay(file.path)
            login_close_icon.setImageResource(R.mipmap.icon_close_white)
        }
        if(AppConstants.isPiaoquan()) {
            more_icon.visibility = View.VISIBLE
            more_icon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The popup gets an empty callback, so closing it does nothing else here.
                    MineSettingMoreWindow(this@LoginActivity) { }.show()
                }
            })
        }

        // Reports one page view each time the activity is created.
        bizTypeAndObjectTypeReport(BizTypeAndObjectType(businessType = "pageView"), null, "loginPage")

        EventBus.getDefault().register(this)
        mFinishAfterLogin = intent.getBooleanExtra("finishAfterLogin", true)

        login_ctid_button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The agree path below calls login_ctid without setting isAgreeProtocol, so the
                // agree icon keeps its current state after the dialog.
                if (isAgreeProtocol) {
                    login_ctid(mPageSource, this@LoginActivity, bizSeq)
                } else {
                    showProtocolDialog(this@LoginActivity, {
                        login_ctid(mPageSource, this@LoginActivity, bizSeq)
                    }, {
                    }, true)
                }
                // The click is reported whether or not the user has agreed yet.
                bizTypeAndObjectTypeReport(BizTypeAndObjectType("loginButton_ctid", "buttonClick"), null, "loginPage")
            }
        })
        login_button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAgreeProtocol) {
                    login(mPageSource)
                } else {
                    showProtocolDialog(this@LoginActivity, {
                        // This branch only runs when isAgreeProtocol was false, so the toggle sets
                        // it to true, and the icon is redrawn before login starts.
                        isAgreeProtocol = !isAgreeProtocol
                        agree_icon.setImageResource(agreeIconRes)
                        login(mPageSource)
                    }, {
                    }, true)
                }

                bizTypeAndObjectTypeReport(BizTypeAndObjectType("loginButton", "buttonClick"), null, "loginPage")
            }
        })
        login_close_icon.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Finishing first is fine because finish() only schedules destruction, so the
                // report below still runs.
                this@LoginActivity.finish()
                bizTypeAndObjectTypeReport(BizTypeAndObjectType("closeButton", "buttonClick"), null, "loginPage")
            }
        })

        val spannableString = SpannableString(getString(R.string.software_protocol))
        // The underline covers the whole protocol label; the flags value of 0 is passed as given.
        spannableString.setSpan(UnderlineSpan(), 0, getString(R.string.software_protocol).length, 0)

        protocol_text.text = spannableString
        protocol_text.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                CommonWebViewActivity.launchActivity(this@LoginActivity, "", PROTOCOL_ADDR)
            }
        })

        val userProtocolSpannableString = SpannableString(getString(R.string.user_protocol))
        userProtocolSpannableString.setSpan(UnderlineSpan(), 0, getString(R.string.user_protocol).length, 0)

        user_protocol_text.text = userProtocolSpannableString
        user_protocol_text.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                CommonWebViewActivity.launchActivity(this@LoginActivity, "", PROTOCOL_ADDR_USER)
            }
        })

        agree_icon.setImageResource(agreeIconRes)
        login_bottom_protocol.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the bottom row flips agreement each time, and the icon always follows
                // the new value through agreeIconRes.
                isAgreeProtocol = !isAgreeProtocol
                agree_icon.setImageResource(agreeIconRes)
            }
        })

        app_base_info_text.visibility = View.VISIBLE
        // Shows the app version with a "v" prefix, for example "v1.2.3".
        app_base_info_text.text = "v${PackageUtil.getVersionName(this)}"

        // A toast shows only when the caller passed a non-empty message.
        if(!TextUtils.isEmpty(intent.getStringExtra("toast"))){
            ToastUtil.showToast(intent.getStringExtra("toast"))
        }
        val isTabLogin = intent.getBooleanExtra("isTabLogin", false)
        mPageSource = intent.getStringExtra("pageSource") ?: ""

        // Tab logins get a suffix, for example a page source of "home" becomes "home_login".
        if (isTabLogin) {
            mPageSource = "${mPageSource}_login"
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if(intent != null) {
            val resultCode = intent.getStringExtra("resultCode")
            // Casting to String? and calling toString() turns a missing extra into the literal
            // "null", which is why the check below compares against that text.
            val idCardAuthData = (intent.getStringExtra("idCardAuthData") as String?).toString()

            // Only these two result codes are handled. Any other code, a null code, or a success
            // code with no auth data falls through to the failure toast.
            if(resultCode == "C0412002") {
                CommonWebViewActivity.launchActivity(this, "", "https://cdnrefresh.ctdidcii.cn/w1/WHClient_H5/Install/InstallGuide.html")
            } else if (resultCode == "C0000000" && idCardAuthData != "null") {

                // The subscription is added to mRxManager inherited from BaseActivity; the request
                // sends loginPageSource, not this activity's mPageSource.
                mRxManager.add(UserService.getInstance()
                        .login_ctid(loginPageSource, bizSeq, idCardAuthData)
                        .subscribe(object: Observer<ResponseDataWrapper<UserModel>> {

                            override fun onNext(userModelReponse: ResponseDataWrapper<UserModel>) {
                                val userModel = userModelReponse.t
                                // finish() only schedules closing, so the user update, token
                                // uploads and event post below still run.
                                this@LoginActivity.finish()
                                currentUser = userModel

                                // The stored current user is cleared before the new one is
                                // written, so only the fresh model stays.
                                UserDao.clearCurrentUser()
                                UserDao.updateCurrentUser(userModel)

                                currentUserStatus
                                savePushToken(sPushBrandType, sPushRegisterId)
                                if (AppConstants.isCommunity()) {
                                    // This uses a new RxManager rather than mRxManager, so the
                                    // feed init subscription is not held by this activity's
                                    // manager.
                                    RxManager().add(CommunityService.getInstance().communityInitFeed().subscribe(EmptyResponseSubscriber()))
                                }
                                saveUMengPushToken(isUmRegister, sUmengToken)
                                // This activity is still registered at this point, so onLogin also
                                // receives the event and runs loginCallback.
                                EventBus.getDefault().post(LoginEvent())
                            }

                            override fun onCompleted() {
                            }

                            // Failures are only logged, and the user gets no toast on this path.
                            override fun onError(e: Throwable) {
                                Log.e("hhz- err", e.toString())
                            }
                        }))

            } else {
                ToastUtil.showToast("登录失败，请重试～")
            }

        }
    }

    /**
     * Swipe-back is turned off, so the screen closes only through the close icon, back navigation
     * or a finish() call.
     */
    override fun enableSwipeBack(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped even when it was never made visible or started.
        EventBus.getDefault().unregister(this)
        simple_video_player.stopPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginEvent: LoginEvent) {
        ToastUtil.showToast("登录成功")
        if (mFinishAfterLogin) {
            finish()
        }
        // The callback is reset to an empty lambda right after it runs, so a later LoginEvent does
        // not run it again.
        loginCallback()
        loginCallback = {}
    }

    /**
     * Logout events are received but ignored here.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(logoutEvent: LogoutEvent) {

    }


    /**
     * Builds the consent text, marks the two agreement titles as colored links, and shows it in a
     * CommonTipsDialog. agree and dissAgree run only from the matching dialog buttons.
     */
    fun showProtocolDialog(context: Context, agree: () -> Unit, dissAgree: () -> Unit, cancelable: Boolean = true) {

        val thanks = "感谢您选择"
        val protocolContent = "\n我们非常重视您的个人信息安全和隐私保护。依据最新法律要求，登录我们的产品前，请仔细阅读并同意"
        val tail = "，以便我们向您提供更优质的服务！\n\n我们承诺将尽全力保护您的个人信息及合法权益，再次感谢您的信任！"
        val protocol = context.getString(R.string.software_protocol)
        val userProtocol = context.getString(R.string.user_protocol)
        // The span offsets below depend on this exact order: thanks, app name, "APP",
        // protocolContent, protocol, "和", userProtocol, tail. Changing any of these pieces means
        // the offsets must change too.
        val sour = "$thanks${context.getString(R.string.app_name)}APP${protocolContent}${protocol}和${userProtocol}${tail}"

        val sourString = SpannableString(sour)
        // The software link starts right after protocolContent and spans protocol.length
        // characters. For example, if protocol is 6 characters and starts at index 60, the span
        // covers 60 up to 66.
        sourString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonWebViewActivity.launchActivity(context, "", PROTOCOL_ADDR)
            }
        }, thanks.length + context.getString(R.string.app_name).length + "APP".length + protocolContent.length,
                thanks.length + context.getString(R.string.app_name).length + "APP".length
                        + protocolContent.length + protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sourString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_color)), thanks.length + context.getString(R.string.app_name).length + "APP".length + protocolContent.length,
                thanks.length + context.getString(R.string.app_name).length + "APP".length
                        + protocolContent.length + protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The user link skips the one-character "和". Continuing the example, it starts at 67 and
        // ends at 67 plus userProtocol.length.
        sourString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonWebViewActivity.launchActivity(context, "", PROTOCOL_ADDR_USER)
            }
        },
                thanks.length + context.getString(R.string.app_name).length + "APP".length + protocolContent.length + protocol.length + "和".length,
                thanks.length + context.getString(R.string.app_name).length + "APP".length
                        + protocolContent.length + protocol.length + "和".length + userProtocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sourString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_color)),
                thanks.length + context.getString(R.string.app_name).length + "APP".length + protocolContent.length + protocol.length + "和".length,
                thanks.length + context.getString(R.string.app_name).length + "APP".length
                        + protocolContent.length + protocol.length + "和".length + userProtocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val commonTipsDialog = CommonTipsDialog(context)
        commonTipsDialog.setTitle("服务协议与隐私政策")
        // Each button runs its lambda; any closing of the dialog happens inside CommonTipsDialog.
        commonTipsDialog.setCancel("不同意") { dissAgree() }

        commonTipsDialog.setConfirm("同意并登录") { agree() }
        commonTipsDialog.show()
        commonTipsDialog.setCancelTextColor("#999999")
        commonTipsDialog.setConfirmTextColor(R.color.login_confirm_text)
        commonTipsDialog.setContentSpannableString(sourString)

        // When cancelable is false, back presses and outside taps are both blocked. The callers
        // here always pass true.
        if (!cancelable) {
            commonTipsDialog.setCancelable(false)
            commonTipsDialog.setCanceledOnTouchOutside(false)
        }
    }
}
