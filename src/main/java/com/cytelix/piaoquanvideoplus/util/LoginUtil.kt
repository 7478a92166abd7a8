package com.cytelix.piaoquanvideoplus.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.CommonWebViewActivity
import com.cytelix.piaoquanvideoplus.activity.user.LoginActivity
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR_USER
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.database.model.UserModel
import com.cytelix.piaoquanvideoplus.push.isUmRegister
import com.cytelix.piaoquanvideoplus.push.sPushBrandType
import com.cytelix.piaoquanvideoplus.push.sPushRegisterId
import com.cytelix.piaoquanvideoplus.push.sUmengToken
import com.cytelix.piaoquanvideoplus.push.savePushToken
import com.cytelix.piaoquanvideoplus.push.saveUMengPushToken
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

private var loadedUser = false
private var user: UserModel? = null

/** The signed-in user (null when signed out), read once from the database and then kept in memory. */
@get:JvmName("currentUserValue")
var currentUser: UserModel?
    get() {
        if (!loadedUser) {
            user = try { UserDao.getCurrentUser() } catch (e: Exception) { null }
            loadedUser = true
        }
        return user
    }
    set(value) {
        user = value
        loadedUser = true
    }

fun getCurrentUser(): UserModel? = currentUser

fun isLogin(): Boolean = currentUser != null

private var userStatus = 0

/** The signed-in user's account status as last answered by the server; reading it asks again. */
@get:JvmName("currentUserStatusValue")
val currentUserStatus: Int
    get() {
        currentUser?.let {
            UserService.getInstance().getUserStatus(it.uid).subscribe(object : BaseResponseSubscriber<Int>() {
                override fun responseOnNext(t: Int?) {
                    if (t != null) userStatus = t
                }
            })
        }
        return userStatus
    }

fun getCurrentUserStatus(): Int = currentUserStatus

/** Whether the protocol box on the login page is ticked. */
var isAgreeProtocol = false

val agreeIconRes: Int
    get() = if (isAgreeProtocol) R.mipmap.send_save_album_selected else R.mipmap.send_save_album_normal

/** What to do once the pending login succeeds (LoginActivity runs and resets it). */
var loginCallback: () -> Unit = {}

/** The page that started the current login, sent with it. */
var loginPageSource = ""

/** Runs action now when signed in; otherwise keeps it for after the login page has signed the user in. */
fun doAfterLogin(context: Context, message: String = "", isTabLogin: Boolean = false, pageSource: String = "", action: () -> Unit) {
    if (isLogin()) {
        action()
        return
    }
    loginCallback = action
    LoginActivity.launchActivity(context, true, message, isTabLogin, pageSource)
}

fun doAfterLogin(context: Context, message: String, action: () -> Unit) = doAfterLogin(context, message, false, "", action)

@JvmName("doAfterLoginFrom")
fun Context.doAfterLogin(message: String = "", action: () -> Unit) = doAfterLogin(this, message, false, "", action)

internal val wxApi: IWXAPI by lazy {
    WXAPIFactory.createWXAPI(App.get(), AppConstants.get().wxAppId, true).apply { registerApp(AppConstants.get().wxAppId) }
}

/** WeChat sign-in: asks WeChat for an authorization code, which wxapi.WXEntryActivity receives. */
fun login(pageSource: String) {
    loginPageSource = pageSource
    if (!wxApi.isWXAppInstalled) {
        ToastUtil.showToast("请先安装微信")
        return
    }
    wxApi.sendReq(SendAuth.Req().apply {
        scope = "snsapi_userinfo"
        state = "login"
    })
}

/** Turns WeChat's code into the WeChat user and signs that user in to the app. */
internal fun loginWithWXCode(code: String) {
    val service = UserService.getInstance()
    service.getWXAccessTokenInfo(code)
        .flatMap { service.getWXUserInfo(it.access_token, it.openid) }
        .flatMap { service.login(loginPageSource, it.unionid, it.openid, it.nickname, it.headimgurl) }
        .subscribe(object : BaseResponseSubscriber<UserModel>() {
            override fun responseOnNext(t: UserModel) = onLoginSuccess(t)

            override fun responseOnError(message: String?) = ToastUtil.showToast("登录失败，请重试～")
        })
}

private fun onLoginSuccess(userModel: UserModel) {
    currentUser = userModel
    UserDao.clearCurrentUser()
    UserDao.updateCurrentUser(userModel)
    currentUserStatus
    savePushToken(sPushBrandType, sPushRegisterId)
    saveUMengPushToken(isUmRegister, sUmengToken)
    EventBus.getDefault().post(LoginEvent())
}

/**
 * Sign-in with the national network identity (CTID) app: hands it the request; its answer comes
 * back to the calling activity's onNewIntent. Without that app, the activity gets the
 * "not installed" answer (C0412002) right away.
 */
fun login_ctid(pageSource: String, activity: Activity, bizSeq: String) {
    loginPageSource = pageSource
    val request = Intent(Intent.ACTION_VIEW, Uri.parse("ctid://auth?bizSeq=$bizSeq&packageName=${activity.packageName}"))
    if (request.resolveActivity(activity.packageManager) != null) {
        activity.startActivity(request)
        return
    }
    ToastUtil.showToast("未安装国家网络身份认证App")
    activity.startActivity(Intent(activity, activity.javaClass)
        .putExtra("resultCode", "C0412002")
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
}

/** Signs out: forgets the user here and in the database, and tells the app. */
fun logout() {
    UserDao.clearCurrentUser()
    currentUser = null
    userStatus = 0
    EventBus.getDefault().post(LogoutEvent())
}

/** Refreshes the stored user's profile (nickname, avatar, intro, phone) from the server. */
fun syncLoginInfo() {
    val old = currentUser ?: return
    UserService.getInstance().getBaseUserInfo(old.uid).subscribe(object : BaseResponseSubscriber<UserModel>() {
        override fun responseOnNext(t: UserModel?) {
            if (t == null || currentUser !== old) return
            old.nickName = t.nickName ?: old.nickName
            old.avatarUrl = t.avatarUrl ?: old.avatarUrl
            old.introduce = t.introduce ?: old.introduce
            old.phoneNumber = t.phoneNumber ?: old.phoneNumber
            UserDao.updateCurrentUser(old)
        }
    })
}

/** The protocol dialog: the text links to both protocols; agree / dissAgree run from its buttons. */
fun showProtocolDialog(context: Context, agree: () -> Unit, dissAgree: () -> Unit, cancelable: Boolean = true) {
    val protocol = context.getString(R.string.software_protocol)
    val userProtocol = context.getString(R.string.user_protocol)
    val text = SpannableStringBuilder("感谢您选择${context.getString(R.string.app_name)}APP！\n我们非常重视您的个人信息安全和隐私保护。使用我们的产品前，请仔细阅读并同意")
    fun link(label: String, url: String) {
        val start = text.length
        text.append(label).setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonWebViewActivity.launchActivity(context, "", url)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    link(protocol, PROTOCOL_ADDR)
    text.append("和")
    link(userProtocol, PROTOCOL_ADDR_USER)
    text.append("，以便我们向您提供更优质的服务！")
    val pad = (20 * context.resources.displayMetrics.density).toInt()
    val message = TextView(context).apply {
        setPadding(pad, pad / 2, pad, 0)
        setTextColor(ContextCompat.getColor(context, R.color.c333333))
        setLinkTextColor(ContextCompat.getColor(context, R.color.theme_color))
        this.text = text
        movementMethod = LinkMovementMethod.getInstance()
    }
    AlertDialog.Builder(context)
        .setTitle("服务协议与隐私政策")
        .setView(message)
        .setNegativeButton("不同意") { _, _ -> dissAgree() }
        .setPositiveButton("同意") { _, _ -> agree() }
        .setCancelable(cancelable)
        .show()
}
