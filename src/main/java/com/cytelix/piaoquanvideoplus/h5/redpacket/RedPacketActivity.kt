/*
 * Hosts an H5 red-packet activity page inside a bridged WebView and connects the page's bridge
 * calls for payment, login, sharing and leaving to native code. onCreate reads the ActivityInfo
 * extra and loads a URL built from it. It then registers the bridge handlers and starts a 500 ms
 * loop that switches the close icon between back and close. Login requests from the page are
 * answered at once, or after native login through the EventBus LoginEvent subscriber, which reuses
 * the stored bridge callback.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.cytelix.module.common.PackageUtil
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.ActivityInfo
import com.cytelix.piaoquanvideoplus.bean.ActivityShareInfo
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.h5.CommonBridgeWebView
import com.cytelix.piaoquanvideoplus.h5.data.JbResponse
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.login
import com.cytelix.piaoquanvideoplus.util.qmui.StatusBarUtil
import kotlinx.android.synthetic.main.activity_red_packet.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 红包活动页面
 */
class RedPacketActivity : BaseActivity() {

    /**
     * Read in this class only by the log line in checkOrderStatusAfterPayment; being internal, it
     * is reachable from other classes in the module.
     */
    internal var orderDetectCount = 0

    /**
     * Assigned in onCreate; when the extra is missing the activity finishes before this is set.
     */
    private lateinit var activityInfo: ActivityInfo

    private var activityShareInfo: ActivityShareInfo? = null

    /**
     * Handler built with the default constructor, so it posts to the Looper of the thread that
     * created the activity; order checks are queued here and cleared in onDestroy.
     */
    internal var orderDetectHandler = Handler()

    /**
     * Invoked after every LoginEvent, once the page has been told of the login; reset to a no-op
     * in onDestroy.
     */
    private var doAfterLogin: () -> Unit = {}

    /**
     * 页面返回状态轮询
     */
    private val pageBackStatusDetectHandler = Handler()

    /**
     * H5的登录异步回调
     */
    private var loginCallBackHandler: CallBackFunction? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_red_packet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is read twice, first to test for null and then with !! to assign. A missing
        // ActivityInfo shows a toast and finishes before any WebView or EventBus setup.
        if (intent.getParcelableExtra<ActivityInfo>("activityInfo") == null) {
            ToastUtil.showToast("活动信息错误，请联系管理员")
            finish()
            return
        } else {
            activityInfo = intent.getParcelableExtra("activityInfo")!!
        }
        // False when the launcher omitted it; it is passed to the page as the continueJoin query
        // parameter.
        val continueJoin: Boolean = intent.getBooleanExtra("continueJoin", false)
        // Needed for onLogin to receive LoginEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        StatusBarUtil.setStatusBarLightMode(window)

        // Copies the page's title into the native title bar; a null title keeps the previous text.
        common_web_view.setWebViewListener(object : CommonBridgeWebView.WebViewListener {
            override fun onReceivedTitle(title: String?) {
                if (title != null) {
                    red_packet_title.text = title
                }
            }
        })

        // Any exception from loading, wiring the close button or registering handlers is
        // swallowed, and the remaining steps in this block do not run.
        try {
            common_web_view.getInstance()?.loadUrl(buildUrl(activityInfo.h5Url, continueJoin))

            // Goes through onBackPressed, so WebView history is unwound before the activity
            // closes.
            close_page_image.setOnClickListener {
                onBackPressed()
            }

            //初始化Jbridge
            initJsBridge()
            setBackIconStatus()

        } catch (e: Exception) {

        }
    }

    /**
     * Re-posts itself every 500 ms; the early return on finishing or missing views ends the loop,
     * and onDestroy removes any pending post.
     */
    private fun setBackIconStatus() {
        if (isFinishing || common_web_view == null || close_page_image == null) {
            return
        }
        if (common_web_view.getInstance()?.canGoBack() == true) {
            close_page_image.setImageResource(R.mipmap.icon_hbs_return)
        } else {
            close_page_image.setImageResource(R.mipmap.icon_hbs_gbtb)
        }
        pageBackStatusDetectHandler.postDelayed({
            setBackIconStatus()
        }, 500)

    }

    /**
     * A '?' is always inserted after baseUrl. Example: baseUrl BASE, id 7, continueJoin false
     * gives BASE?activityId=7&machineCode=<id>&versionCode=<code>&continueJoin=false, with
     * &uid=<uid> appended only when logged in.
     */
    private fun buildUrl(baseUrl: String, continueJoin: Boolean): String {
        var url = "${baseUrl}?activityId=" +
                activityInfo.appActivityId +
                "&machineCode=${
                    MidUtils.getUniqueID(
                        this
                    )
                }" +
                "&versionCode=${PackageUtil.getVersionCode(this)}" +
                "&continueJoin=$continueJoin"
        if (isLogin()) {
            url = "$url&uid=${getCurrentUser()?.uid}"
        }
        Log.e(TAG, "h5 url = $url")
        return url
    }

    /**
     * Queues one OrderStatusCheckRunnable for 500 ms later; orderTakeEffect is handed to it rather
     * than called here.
     */
    internal fun checkOrderStatusAfterPayment(orderId: String, orderTakeEffect: () -> Unit) {
        Log.e(TAG, "orderId = $orderId , orderDetectCount = $orderDetectCount")
        orderDetectHandler.postDelayed(
            OrderStatusCheckRunnable(
                this,
                orderId,
                orderTakeEffect
            ), 500
        )
    }

    private fun initJsBridge() {
        common_web_view.getInstance()
            ?.registerHandler("appPayment", PaymentBridgeHandler(this))
        //登录
        common_web_view.getInstance()?.registerHandler("appLogin", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Kept so that notifyH5Login answers this request; when the user is logged out,
                // the answer comes later from onLogin.
                loginCallBackHandler = function
                if (isLogin()) {
                    notifyH5Login()
                } else {
                    login("speedApp-h5")
                }
            }
        })
        //分享
        common_web_view.getInstance()?.registerHandler("appShare", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                showActivityShareWindow(
                    this@RedPacketActivity,
                    "speedApp_playActivity_invite"
                )
                // Success is returned right after the share window is opened, without waiting for
                // a share result.
                function.onCallBack(
                    JbResponse.success()
                )
            }
        })
        //去看视频
        common_web_view.getInstance()?.registerHandler("appGotoPlayVideo", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // The page is answered before finish() so the reply is sent while the WebView
                // still exists.
                function.onCallBack(
                    JbResponse.success()
                )
                finish()
            }
        })

    }

    /**
     * Does nothing without a current user. Given a stored appLogin callback, it replies through
     * it; otherwise it calls the page's appLoginCallback handler and ignores the reply. The stored
     * callback is not cleared after use.
     */
    private fun notifyH5Login() {
        getCurrentUser()?.run {
            val h5UserInfo: H5UserInfo = H5UserInfo(
                uid,
                accessToken,
                avatarUrl,
                nickName,
                MidUtils.getUniqueID(this@RedPacketActivity)
            )
            if (loginCallBackHandler == null) {
                common_web_view.getInstance()?.callHandler(
                    "appLoginCallback",
                    JbResponse.success(h5UserInfo)
                ) {}
            } else {
                loginCallBackHandler?.onCallBack(JbResponse.success(h5UserInfo))
            }
        }
    }

    /**
     * Back presses are consumed while WebView history exists; the activity closes only when there
     * is no history or no WebView.
     */
    override fun onBackPressed() {
        if (common_web_view.getInstance() != null && common_web_view.getInstance()
                ?.canGoBack() == true
        ) {
            common_web_view.getInstance()?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Receives every LoginEvent while registered, including logins not started by this page.
     */
    @Subscribe
    fun onLogin(loginEvent: LoginEvent) {
        notifyH5Login()
        doAfterLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing both handlers stops pending order checks and the icon loop, so neither touches
        // views after destruction.
        orderDetectHandler.removeCallbacksAndMessages(null)
        pageBackStatusDetectHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        doAfterLogin = {}
        loginCallBackHandler = null
    }

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun launchActivity(
            context: Context,
            activityInfo: ActivityInfo,
            continueJoin: Boolean = false
        ) {
            val intent = Intent(context, RedPacketActivity::class.java)
            intent.putExtra("activityInfo", activityInfo)
            intent.putExtra("continueJoin", continueJoin)
            context.startActivity(intent)
        }
    }
}
