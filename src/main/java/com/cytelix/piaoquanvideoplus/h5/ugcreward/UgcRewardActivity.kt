/*
 * Hosts a web page in a bridged web view and appends device, version and, when logged in, user
 * query parameters to the URL it was launched with. The page's bridge calls are answered by
 * opening native screens, sharing or saving an image, or placing a phone call. launchActivity
 * starts it only when a network is connected, and the URL arrives as the "url" extra. onCreate
 * loads the page, registers the bridge handlers and starts a 500 ms poll that swaps the corner
 * icon between back and close. Upload parameters sent by the page are kept in mUploadParams and
 * exposed through ugcUploadParams after UploadOptionsActivity is opened.
 */
package com.cytelix.piaoquanvideoplus.h5.ugcreward

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.common.PackageUtil
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.UploadOptionsActivity
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.loadBitmapByUrl
import com.cytelix.piaoquanvideoplus.common.shareImg
import com.cytelix.piaoquanvideoplus.h5.CommonBridgeWebView
import com.cytelix.piaoquanvideoplus.h5.data.JbResponse
import com.cytelix.piaoquanvideoplus.util.FileUtils
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.qmui.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_ugc_reward.*

class UgcRewardActivity : BaseActivity() {

    companion object {

        /**
         * Checks connectivity first; when offline it only shows the network error toast and starts
         * nothing.
         */
        fun launchActivity(context: Context, url: String) {
            if (NetworkUtil.isConnected(context)) {
                val intent = Intent(context, UgcRewardActivity::class.java)
                intent.putExtra("url", url)
                context.startActivity(intent)
            } else {
                ToastUtil.showToast(context.getString(R.string.error_network))
            }
        }

        /**
         * Takes the first open UgcRewardActivity from App's activity list and returns its
         * mUploadParams, or an empty string when none is open.
         */
        val ugcUploadParams: String
            get() {
                val uploadActivity =
                    App.get().activities.filterIsInstance<UgcRewardActivity>().firstOrNull()
                return uploadActivity?.mUploadParams ?: ""
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ugc_reward
    }

    // A Handler built with no looper uses the looper of the thread constructing the activity, so
    // the icon poll runs on the UI thread.
    private val pageBackStatusDetectHandler = Handler()

    // Filled by the appGoToPublishVideo handler and empty until the page calls it.
    var mUploadParams = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBarLightMode(window)

        // A missing extra becomes an empty string, which is then passed through buildUrl like any
        // other URL.
        val url = intent.getStringExtra("url") ?: ""
        common_web_view.setWebViewListener(object : CommonBridgeWebView.WebViewListener {
            override fun onReceivedTitle(title: String?) {
                title?.let {
                    red_packet_title.text = it
                }
            }
        })
        // The steps run in order inside one try, so an exception in one skips every step after it.
        try {
            common_web_view.instance?.loadUrl(buildUrl(url))
            close_page_image.setOnClickListener {
                onBackPressed()
            }
            initJsBridge()
            setBackIconStatus()
        } catch (e: Exception) {
        }
    }

    // Chooses the separator by whether a query already exists, e.g. "page" becomes
    // "page?machineCode=…" while "page?a=1" becomes "page?a=1&machineCode=…". Every URL also gets
    // the timestamp, versionCode, platform and appType parameters.
    private fun buildUrl(url: String): String {
        var finUrlStr = StringBuilder(url)
        var splitStr = if (url.contains("?")) {
            "&"
        } else {
            "?"
        }

        finUrlStr.append(splitStr)
            .append("machineCode=")
            .append(MidUtils.getUniqueID(this))
            .append("&timestamp=")
            .append(System.currentTimeMillis().toString())
            .append("&versionCode=")
            .append(PackageUtil.getVersionCode(this).toString())
            .append("&platform=android&appType=13")

        // The uid is sent twice, as uid and loginUid. Calling toString on a null value produces
        // the text null.
        if (isLogin()) {
            finUrlStr.append("&uid=")
                .append(currentUser?.uid.toString())
                .append("&token=")
                .append(currentUser?.accessToken.toString())
                .append("&loginUid=")
                .append(currentUser?.uid.toString())

        }
        // Logs the URL as received, before the parameters are added.
        Log.e(TAG, "h5 url = ${url}")
        return finUrlStr.toString()
    }

    private fun initJsBridge() {
        // Each handler answers the page through the callback before doing its native work, so the
        // reply does not wait on that work.
        common_web_view.instance?.registerHandler(
            "appGoToMine"
        ) { data, function ->
            function.onCallBack(JbResponse.success())
            finish()
        }

        // Replies "1" and then parses the payload. Types 1 and 2 go to shareImg with that type.
        // Type 3 downloads the image and saves it to the gallery, showing a toast only when the
        // save succeeds. Any other type does nothing, and a failed download calls an empty
        // callback.
        common_web_view.instance?.registerHandler(
            "appGoToShare"
        ) { data, function ->
            function.onCallBack(JbResponse.success("1"))
            val shareInfo = Gson().fromJson(data, ShareInfo::class.java)
            if (shareInfo.type == 1 || shareInfo.type == 2) {
                shareImg(this@UgcRewardActivity, shareInfo.type, shareInfo.imageUrl)
            } else if (shareInfo.type == 3) {
                loadBitmapByUrl(this@UgcRewardActivity, shareInfo.imageUrl, {
                    if (FileUtils.saveBitmapGallery(this@UgcRewardActivity, it)) {
                        ToastUtil.showToast("图片保存成功，快去分享吧~")
                    }
                }, {})
            }
        }

        // Stores the raw payload for ugcUploadParams, with null stored as an empty string, before
        // opening the upload screen.
        common_web_view.instance?.registerHandler(
            "appGoToPublishVideo"
        ) { data, function ->
            function.onCallBack(JbResponse.success())
            mUploadParams = data ?: ""
            startActivity(Intent(this@UgcRewardActivity, UploadOptionsActivity::class.java))
        }

        // runCatching absorbs both a malformed payload and a videoId that toLong cannot parse, so
        // a bad payload opens nothing.
        common_web_view.instance?.registerHandler(
            "appGoToCurtVideo"
        ) { data, function ->
            function.onCallBack(JbResponse.success())
            if (data.isNullOrEmpty()) {
            } else {
                kotlin.runCatching {
                    val bean = Gson().fromJson(data, VideoInfo::class.java)
                    VideoDetailActivity.launchVideoDetailFromMessageByVideoId(this@UgcRewardActivity, bean.videoId.toLong())
                }
            }
        }

        // Asks for CALL_PHONE. If it is granted, ACTION_CALL dials the number directly. If it is
        // denied, a toast shows the number so the user can dial it by hand.
        common_web_view.instance?.registerHandler(
            "appTelCall"
        ) { data, function ->
            function.onCallBack(JbResponse.success())
            if (data.isNullOrEmpty()) {
            } else {
                kotlin.runCatching {
                    val bean = Gson().fromJson(data, Telephone::class.java)
                    RxPermissions(this@UgcRewardActivity).request(Manifest.permission.CALL_PHONE)
                        .subscribe {
                            if (it) {
                                val intent = Intent(Intent.ACTION_CALL)
                                intent.data = Uri.parse("tel:${bean.phoneNumber}")
                                startActivity(intent)
                            } else {
                                ToastUtil.showToast("无法获取拨号权限，请手动拨打号码:${bean.phoneNumber}")
                            }
                        }
                }
            }
        }
        // Opens MainActivity in a new task with extras selecting tab 0, and this activity stays
        // open.
        common_web_view.instance?.registerHandler("goHome") { data, function ->
            function.onCallBack(JbResponse.success())
            val intent = Intent(this,MainActivity::class.java).apply {
                putExtra("backMainActivity",true)
                putExtra("backTab",0)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    // Steps back through the web page history first and leaves the activity only when there is
    // none.
    override fun onBackPressed() {
        if (common_web_view.instance?.canGoBack() == true) {
            common_web_view.instance?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private data class Telephone(val phoneNumber: String)
    // All of ShareInfo's fields have defaults, so a payload without a type is treated as type 1.
    data class ShareInfo(var imageUrl: String = "", var type: Int = 1)
    private data class VideoInfo(val videoId: String)

    // Polls every 500 ms to switch the icon between "back" and "close"
    private fun setBackIconStatus() {
        /**
         * The guard ends the poll once the activity is finishing; otherwise each run schedules the
         * next one.
         */
        if (!isFinishing && common_web_view != null && close_page_image != null) {
            if (common_web_view.instance?.canGoBack() == true) {
                close_page_image.setImageResource(R.mipmap.icon_hbs_return)
            } else {
                close_page_image.setImageResource(R.mipmap.icon_hbs_gbtb)
            }
            pageBackStatusDetectHandler.postDelayed({
                setBackIconStatus()
            }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every pending post stops the icon poll from touching views after destroy.
        pageBackStatusDetectHandler.removeCallbacksAndMessages(null)
    }
}
