/*
 * Shares videos, community videos, topics, activity pages and images to WeChat chats or Moments
 * through sWxApi. Every function except shareImg first checks that WeChat is installed. The video
 * shares then register a share-success event, fire report requests and fetch a share link from the
 * server while a WaitDialog shows. Each share loads a picture with loadBitmapByUrl, and only
 * inside its success callback builds a WXMediaMessage with a compressed thumbnail and calls
 * sendReq, so a failed fetch or image load ends the flow without sending. Titles pass through
 * _shareTitle for a fallback and checkTitle to strip emoji.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.ActivityShareInfo
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.VideoShareWechatInfo
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.h5.ugcreward.window.UgcShareGuideFinishWindow
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.utils.ImageUtil
import com.cytelix.piaoquanvideoplus.player.setShareSuccessEvent
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.view.WaitDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.vdurmont.emoji.EmojiParser
import java.io.ByteArrayOutputStream
import java.net.URLEncoder

/**
 * Prefix of the mini-program page path. shareVideo2Wechat URL-encodes its whole query and appends
 * it here, so the query travels as the single jumpPage value.
 */
const val MINI_PROGRAM_PATH = "pages/category?jumpPage="
const val SHARE_TAG = "SHARE_TAG"
/**
 * Compared against shareType. The community functions send to Moments only for 2 and to a chat for
 * any other value. share and shareImg send to a chat only for SHARE_TYPE_WECHAT (1) and to Moments
 * for every other value.
 */
const val SHARE_TYPE_MOMENT = 2
const val SHARE_TYPE_WECHAT = 1

/**
 * Falls back to a fixed Chinese title when title is null or empty. Otherwise it returns the title
 * unchanged, emoji included, so callers that need emoji removed still wrap it in checkTitle.
 */
fun _shareTitle(title: String?) =
        if (TextUtils.isEmpty(title)) "分享一个视频给你" else title!!

/**
 * Returns "" for null or empty input; otherwise returns the text with emoji removed by
 * EmojiParser. For example, "Hi😀" becomes "Hi".
 */
fun checkTitle(title: String?): String {
    if (title.isNullOrEmpty()) return ""
    return EmojiParser.removeAllEmojis(title)
}

/**
 * Shares a video to a WeChat chat, either as a video link card or as a mini-program card depending
 * on the server's share info. payload goes only into the share-success event. pageSource is sent
 * to getWechatShareInfo and written into the mini-program path as rootPageSource.
 */
fun shareVideo2Wechat(videoBean: VideoBean,
                      context: Context,
                      payload: String = "",
                      pageSource: String = "speedApp-category") {
    // Returns before any report, event or dialog when WeChat is missing, so nothing is recorded
    // for a share that cannot happen.
    if (!sWxApi.isWXAppInstalled) {
        ToastUtil.showToast("您还未安装微信客户端！")
        return
    }
    // This single id is the root, parent and current share id in the mini-program path. It is also
    // the shareId given to videoShareReport, which ties that report to the card.
    val rootParentShareId = Utils.generateShareId()
    // Registered before any request is sent and before any card exists, so it is set even if
    // sharing later fails.
    setShareSuccessEvent(VideoShareWechatEvent(videoBean.id, payload))
    val params = videoBean.buildVideoBeanExtParams()
    // Runs alongside the share-info fetch below. Only when this request succeeds and
    // AppConstants.isPiaoquan is true may the UGC share guide window be shown.
    rxManager.add(RequestService
            .getInstance()
            .reportVideoShareWechatAction(videoBean.id, videoBean.belongPageSource, extParams = params)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(response: String?) {
                    if (AppConstants.isPiaoquan) {
                        UgcShareGuideFinishWindow.showIfNecessary(context)
                    }
                }
            }))
    // A second report with shareType 0 and channel 1. Nothing here observes its result.
    videoShareReport(shareId = rootParentShareId,
            shareSource = videoBean.belongPageSource,
            shareType = 0,
            vId = videoBean.id,
            channel = 1,
            pageCategoryId = videoBean.pageCategoryId)

    // The dialog covers only the getWechatShareInfo request. It is dismissed when a response or
    // error arrives, before the image load starts.
    val waitDialog = WaitDialog(context)
    waitDialog.show()
    rxManager.add(RequestService
            .getInstance()
            .getWechatShareInfo(videoBean.id, pageSource)
            .subscribe(object : BaseResponseSubscriber<VideoShareWechatInfo>() {
                override fun responseOnNext(response: VideoShareWechatInfo?) {
                    waitDialog.dismiss()
                    // The video-card branch needs toH5 equal to "1" and a non-empty h5ShareLink. A
                    // null response or any other toH5 value falls to the mini-program branch,
                    // which reads fields through response?. and uses its fallbacks.
                    if (response?.toH5 == "1" && (response.h5ShareLink?.length ?: 0) > 0) {
                        val webpage = WXVideoObject()
                        // The app channel is appended as one more query parameter joined with &.
                        webpage.videoUrl = response.h5ShareLink +
                                "&channel=" + App.get().channel
                        loadBitmapByUrl(context, videoBean.coverImg?.coverImgPath,
                                resourceReady = { bitmap ->
                                    //用WXVideoObject的对象初始化一个WXMediaMessage对象
                                    val msg = WXMediaMessage(webpage)
                                    var shareTitle = _shareTitle(videoBean.title)
                                    if (videoBean.title.isNullOrEmpty()
                                            && videoBean.produceProjectDataV2?.rhythmMusicFlag == 1) {
                                        // When the video has no title but rhythmMusicFlag is 1,
                                        // the fallback title is replaced by a nickname-based
                                        // title, or a generic one when nobody is logged in.
                                        // checkTitle then strips emoji from whichever title was
                                        // chosen.
                                        shareTitle = if (currentUser != null) {
                                            "${currentUser?.nickName} made a music video for you"
                                        } else {
                                            "Music Video for U"
                                        }
                                    }
                                    LogUtils.d("shareVideo2Moment", "videoBean.title=${videoBean.title} shareTitle=$shareTitle")
                                    msg.title = checkTitle(shareTitle)
                                    msg.description = ""
                                    msg.thumbData = compressImage(bitmap, 20.0)

                                    //构造一个Req
                                    val req = SendMessageToWX.Req()
                                    req.transaction = ""
                                    req.message = msg
                                    req.scene = SendMessageToWX.Req.WXSceneSession
                                    sWxApi.sendReq(req)
                                },
                                loadImageFail = {
                                    waitDialog.dismiss()
                                })
                    } else {
                        // Mini-program branch: the thumbnail comes from the server's shareImgPath,
                        // not the video cover.
                        loadBitmapByUrl(context, response?.shareImgPath, { bitmap ->
                            val miniProgramObj = WXMiniProgramObject()
                            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
                            // Two stored switches choose the mini-program edition: dev mode picks
                            // test, otherwise release. The trial switch overrides both, so with
                            // both true the result is preview.
                            val isDevVersion = PrefUtils.getBoolean(context, "wechatShareDevMode", false)
                            val isTrialVersion = PrefUtils.getBoolean(context, "WECHAT_SHARE_TRIAL_VERSION", false)
                            miniProgramObj.miniprogramType =
                                    if (isDevVersion)
                                        WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
                                    else WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE
                            if (isTrialVersion) {
                                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
                            }

                            LogUtils.d(SHARE_TAG, "分享小程序 id=" + response?.shareWeappRawId)
                            // Falls back to a fixed original id when the response has none.
                            miniProgramObj.userName = response?.shareWeappRawId
                                    ?: "gh_xxxxxxxxxxxx" // 小程序原始id

                            // The query carries the video id, tp=share, shareDepth 1, the same
                            // generated id three times, app type, device mid, channel and the
                            // URL-encoded shareTitle. For id 5 and the default pageSource it
                            // begins
                            // user-videos?id=5&tp=share&rootPageSource=speedApp-category&shareDepth=1.
                            var path = "user-videos?id=${videoBean.id}&tp=share&rootPageSource=${pageSource}&shareDepth=1" +
                                    "&rootLaunchShareId=${rootParentShareId}&parentShareId=${rootParentShareId}&shareId=${rootParentShareId}" +
                                    "&shareAppType=${AppConstants.appType()}&mid=${MidUtils.getUniqueID(App.get())}" +
                                    "&channel=${App.get().channel}&shareTitle=${URLEncoder.encode(videoBean.shareTitle, "UTF-8")}"
                            // rootPageCategoryId is added only for positive category ids. su is
                            // added only when a user is logged in.
                            if (videoBean.pageCategoryId > 0) {
                                path += "&rootPageCategoryId=${videoBean.pageCategoryId}"
                            }
                            currentUser?.also {
                                path += "&su=${it.uid}"
                            }
                            Log.e("_report", "miniProgramObj path=$path")
                            Log.e("_report", "miniProgramObj path=${MINI_PROGRAM_PATH}${URLEncoder.encode(path, "UTF-8")}")
                            // The whole path is encoded again, so its ?, & and = become %3F, %26
                            // and %3D under jumpPage. The already-encoded shareTitle is encoded
                            // twice: each % in it becomes %25.
                            miniProgramObj.path = "${MINI_PROGRAM_PATH}${URLEncoder.encode(path, "UTF-8")}" // 小程序页面路径

                            LogUtils.d(SHARE_TAG, "getWechatShareInfo->${miniProgramObj.path}")

                            val msg = WXMediaMessage(miniProgramObj) // 小程序消息对象

                            // The title is the server shareTitle or the fixed fallback. The
                            // description is the same text with emoji stripped, while the title
                            // keeps any emoji.
                            msg.title = _shareTitle(response?.shareTitle)// 小程序消息title
                            msg.description = checkTitle(msg.title)// 小程序消息desc

                            // The starting size, in KB, is measured from
                            // ImageUtil.bitmapToByteArray. target starts as a quality-100 JPEG,
                            // and the loop replaces target only while the measured size is above
                            // 120 KB.
                            var bitmapByteArraySize =
                                    ImageUtil.bitmapToByteArray(bitmap, false).size.toDouble() / 1024
                            val now = System.currentTimeMillis()
                            var limit = 100
                            val desiredSize = 120
                            var target = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, limit, target)
                            // 逐步降低JPEG质量，直到缩略图不超过120KB
                            while (bitmapByteArraySize > desiredSize) {
                                // Each pass lowers JPEG quality by one and re-measures the new
                                // JPEG. For example, a 150 KB start goes to quality 99, and passes
                                // continue until a result is at most 120 KB.
                                limit--
                                target = ByteArrayOutputStream()
                                bitmap.compress(Bitmap.CompressFormat.JPEG, limit, target)
                                bitmapByteArraySize = target.size().toDouble() / 1024
                            }
                            // Prints the final size in KB and the milliseconds spent compressing.
                            System.out.println(
                                    "耗时：" + bitmapByteArraySize
                                            + "," + (System.currentTimeMillis() - now)
                            )
                            // thumbData is whatever target holds after the loop: the quality-100
                            // JPEG if no pass ran, otherwise the last reduced one.
                            msg.thumbData = target.toByteArray()

                            val req = SendMessageToWX.Req()
                            req.transaction = ""
                            req.message = msg
                            // Both branches of this function send to WXSceneSession, a single
                            // chat, never to Moments.
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            sWxApi.sendReq(req)
                        }, loadImageFail = {
                            waitDialog.dismiss()
                        })
                    }
                }

                // Shows the server message, or a fixed text when it is null, and closes the
                // dialog.
                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    ToastUtil.showToast(message ?: "获取分享信息失败")
                    waitDialog.dismiss()
                }
            }))
}

/**
 * Shares a video to WeChat Moments as a video link card. It reports through
 * reportVideoShareH5Action without handling the result, and the server returns the video page URL
 * as a plain string.
 */
fun shareVideo2Moment(videoBean: VideoBean,
                      context: Context,
                      payload: String = "",
                      pageSource: String = "speedApp-category") {
    if (!sWxApi.isWXAppInstalled) {
        ToastUtil.showToast("您还未安装微信客户端！")
        return
    }
    // The dialog appears before the report is sent and closes when getMomentShareInfo answers with
    // either success or error.
    val waitDialog = WaitDialog(context)
    waitDialog.show()
    val params = videoBean.buildVideoBeanExtParams()
    rxManager.add(RequestService
            .getInstance()
            .reportVideoShareH5Action(videoBean.id, videoBean.belongPageSource, extParams = params)
            .subscribe(EmptyResponseSubscriber()))
    // Set after the report request starts but before the link arrives, independent of whether the
    // card is sent.
    setShareSuccessEvent(VideoShareMomentsEvent(videoBean.id, payload))
    rxManager.add(RequestService
            .getInstance()
            .getMomentShareInfo(videoBean.id, pageSource)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(response: String?) {
                    waitDialog.dismiss()
                    val webpage = WXVideoObject()
                    // The response string is used directly as the video URL; a null response is
                    // passed on as is.
                    webpage.videoUrl = response
                    loadBitmapByUrl(context, videoBean.coverImg?.coverImgPath,
                            resourceReady = { bitmap ->
                                //用WXVideoObject的对象初始化一个WXMediaMessage对象
                                val msg = WXMediaMessage(webpage)
                                var shareTitle = _shareTitle(videoBean.title)
                                if (videoBean.title.isNullOrEmpty()
                                        && videoBean.produceProjectDataV2?.rhythmMusicFlag == 1) {
                                    // Same rhythm-music title rule as the chat share, with the
                                    // same nickname or generic fallback.
                                    shareTitle = if (currentUser != null) {
                                        "${currentUser?.nickName} made a music video for you"
                                    } else {
                                        "Music Video for U"
                                    }
                                }
                                LogUtils.d("shareVideo2Moment", "videoBean.title=${videoBean.title} shareTitle=$shareTitle")
                                msg.title = checkTitle(shareTitle)
                                msg.description = ""
                                msg.thumbData = compressImage(bitmap, 20.0)

                                //构造一个Req
                                val req = SendMessageToWX.Req()
                                req.transaction = ""
                                req.message = msg
                                req.scene = SendMessageToWX.Req.WXSceneTimeline
                                sWxApi.sendReq(req)
                            },
                            loadImageFail = {
                                waitDialog.dismiss()
                            })
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    // "$message" turns a null message into the text null in the toast.
                    ToastUtil.showToast("$message")
                    waitDialog.dismiss()
                }
            }))
}

/**
 * Shares a community video as a video link card. shareType chooses the report, the event and the
 * scene: Moments only for SHARE_TYPE_MOMENT (2), and a chat for any other value.
 */
fun communityVideoShare(
        context: Context,
        videoBean: VideoBean,
        @ShareType
        shareType: Int) {
    if (!sWxApi.isWXAppInstalled) {
        ToastUtil.showToast("您还未安装微信客户端！")
        return
    }
    val waitDialog = WaitDialog(context)
    waitDialog.show()
    val params = videoBean.buildVideoBeanExtParams()
    // The Moments path reports through the H5 action; every other value reports through the WeChat
    // action. Both events get an empty payload.
    if (shareType == SHARE_TYPE_MOMENT) {
        setShareSuccessEvent(VideoShareMomentsEvent(videoBean.id, ""))
        rxManager.add(RequestService
                .getInstance()
                .reportVideoShareH5Action(videoBean.id, videoBean.belongPageSource, extParams = params)
                .subscribe(EmptyResponseSubscriber()))
    } else {
        setShareSuccessEvent(VideoShareWechatEvent(videoBean.id, ""))
        rxManager.add(RequestService
                .getInstance()
                .reportVideoShareWechatAction(videoBean.id, videoBean.belongPageSource, extParams = params)
                .subscribe(EmptyResponseSubscriber()))
    }
    // Passes the topic id when the video has topicInfo, or null when it has none.
    rxManager.add(CommunityService
            .getInstance()
            .getVideoH5Link(videoBean.id, videoBean.topicInfo?.id)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(response: String?) {
                    waitDialog.dismiss()
                    val webpage = WXVideoObject()
                    webpage.videoUrl = response
                    loadBitmapByUrl(context, videoBean.coverImg?.coverImgPath,
                            resourceReady = { bitmap ->
                                //用WXVideoObject的对象初始化一个WXMediaMessage对象
                                val msg = WXMediaMessage(webpage)
                                msg.title = checkTitle(_shareTitle(videoBean.title))
                                msg.description = "来自：乐活圈"
                                msg.thumbData = compressImage(bitmap, 20.0)

                                //构造一个Req
                                val req = SendMessageToWX.Req()
                                req.transaction = ""
                                req.message = msg
                                req.scene =
                                        if (shareType == SHARE_TYPE_MOMENT)
                                            SendMessageToWX.Req.WXSceneTimeline
                                        else SendMessageToWX.Req.WXSceneSession
                                sWxApi.sendReq(req)
                            },
                            loadImageFail = {
                                waitDialog.dismiss()
                            })
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    ToastUtil.showToast("$message")
                    waitDialog.dismiss()
                }
            }))
}

/**
 * Shares a community topic as a web page card with the topic's image11Path as the thumbnail. No
 * report and no share-success event are made for topics.
 */
fun communityTopicShare(
        context: Context,
        topicInfo: TopicInfo,
        @ShareType
        shareType: Int) {
    if (!sWxApi.isWXAppInstalled) {
        ToastUtil.showToast("您还未安装微信客户端！")
        return
    }
    val waitDialog = WaitDialog(context)
    waitDialog.show()
    rxManager.add(CommunityService
            .getInstance()
            .getTopicH5Link(topicInfo.id)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(response: String?) {
                    waitDialog.dismiss()
                    // Topics use a web page object, not a video object. The title becomes # plus
                    // the emoji-free name, so "Cats😀" gives "#Cats". The introduction goes into
                    // the description unfiltered.
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = response
                    loadBitmapByUrl(context, topicInfo.image11Path,
                            resourceReady = { bitmap ->
                                val msg = WXMediaMessage(webpage)
                                msg.title = "#${checkTitle(topicInfo.name)}"
                                msg.description = topicInfo.introduction
                                msg.thumbData = compressImage(bitmap, 20.0)

                                //构造一个Req
                                val req = SendMessageToWX.Req()
                                req.transaction = ""
                                req.message = msg
                                req.scene =
                                        if (shareType == SHARE_TYPE_MOMENT)
                                            SendMessageToWX.Req.WXSceneTimeline
                                        else SendMessageToWX.Req.WXSceneSession
                                sWxApi.sendReq(req)
                            },
                            loadImageFail = {
                                waitDialog.dismiss()
                            })
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    ToastUtil.showToast("$message")
                    waitDialog.dismiss()
                }
            }))
}

/**
 * Loads a bitmap through Glide and calls exactly one callback. On success it calls resourceReady;
 * on failure it shows a toast and then calls loadImageFail. Callers build and send the WeChat
 * request inside resourceReady, so nothing is shared when loading fails.
 */
fun loadBitmapByUrl(context: Context,
                    coverUrl: String?,
                    resourceReady: (Bitmap) -> Unit,
                    loadImageFail: () -> Unit) {
    // A null coverUrl gives a null GlideUrl without calling Utils.imgUrlAddReferer. Otherwise that
    // helper builds the GlideUrl from the URL.
    val url: GlideUrl? = coverUrl?.let { Utils.imgUrlAddReferer(it) }
    Glide.with(context)
            .load(url)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    resourceReady.invoke(resource)
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    ToastUtil.showToast("加载分享图失败！请重试")
                    loadImageFail.invoke()
                }
            })
}

/**
 * Produces JPEG bytes for WeChat, relying on ImageUtil.getZoomImage to scale the bitmap toward
 * maxKb, then compresses at quality 100 with no further size check. When getZoomImage returns
 * null, the input is recycled unless already recycled and an empty array is returned, so callers
 * must not draw that bitmap afterwards.
 */
fun compressImage(image: Bitmap, maxKb: Double = 100.0): ByteArray {
    val imgByteArray = ByteArray(0)
    val bmp: Bitmap? = ImageUtil.getZoomImage(image, maxKb)
    return if (bmp != null) {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        output.toByteArray()
    } else {
        if (!image.isRecycled) {
            image.recycle()
        }
        imgByteArray
    }
}

/**
 * Shares an activity page as a web page card with an emoji-stripped title and description. The
 * scene is a chat only for SHARE_TYPE_WECHAT (1) and Moments otherwise. An image failure shows
 * only the loader's toast, since loadImageFail does nothing here.
 */
fun share(context: Context,
          @ShareType
          shareType: Int,
          activityShareInfo: ActivityShareInfo) {
    if (!sWxApi.isWXAppInstalled) {
        ToastUtil.showToast("您还未安装微信客户端！")
        return
    }
    loadBitmapByUrl(context, activityShareInfo.shareImagePath,
            resourceReady = { bitmap ->
                val webpage = WXWebpageObject()
                webpage.webpageUrl = activityShareInfo.h5ShareUrl
                val msg = WXMediaMessage(webpage)
                msg.title = checkTitle(activityShareInfo.shareTitle)
                msg.description = checkTitle(activityShareInfo.shareDesc)
                msg.thumbData = compressImage(bitmap, 20.0)

                //构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = ""
                req.message = msg
                req.scene = if (shareType == SHARE_TYPE_WECHAT) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                sWxApi.sendReq(req)
            },
            loadImageFail = {})
}

/**
 * Shares an image by URL. The scene is a chat for 1 and Moments for any other value. No
 * WeChat-installed check is made before loading.
 */
fun shareImg(context: Context, scene: Int, imgUrl: String) {
    val webpage = WXImageObject()
    loadBitmapByUrl(context, imgUrl,
            resourceReady = { bitmap ->
                webpage.imageData = compressImage(bitmap, 20000.0)
                val msg = WXMediaMessage()
                msg.mediaObject = webpage
                msg.thumbData = compressImage(bitmap, 30.0)

                //构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = ""
                req.message = msg
                req.scene = if (scene == SHARE_TYPE_WECHAT) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                sWxApi.sendReq(req)
            }, loadImageFail = {})
}

/**
 * Encodes a bitmap as PNG, a lossless format that ignores the quality value 100. With needRecycle
 * true, the bitmap is recycled right after encoding, when its bytes already sit in output; callers
 * must not use it again.
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }

    val result = output.toByteArray()
    try {
        // Closing a ByteArrayOutputStream has no effect; the catch exists because close declares
        // an exception.
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return result
}
