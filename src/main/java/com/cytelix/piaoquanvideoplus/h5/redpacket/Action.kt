package com.cytelix.piaoquanvideoplus.h5.redpacket

import android.app.Activity
import android.content.Context
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.ActivityInfo
import com.cytelix.piaoquanvideoplus.bean.ActivityShareInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.SHARE_TYPE_MOMENT
import com.cytelix.piaoquanvideoplus.common.SHARE_TYPE_WECHAT
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.share
import com.cytelix.piaoquanvideoplus.h5.redpacket.view.RedPacketCompleteWindow
import com.cytelix.piaoquanvideoplus.h5.redpacket.view.RedPacketFinishStatusWindow
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Red-packet activity actions: the running activity's info and the popups it leads to.
private const val INFO_CACHE_MS = 60 * 1000L
/**
 * Shared by every caller in the process; null after a fetch also means there is no running
 * activity.
 */
private var cachedInfo: ActivityInfo? = null
private var cachedAt = 0L
private val actionRxManager = RxManager()

/** Runs callback with the running activity (a fetch younger than a minute is reused unless force); none: no call. */
fun doAfterGetActivityInfo(force: Boolean, callback: (ActivityInfo) -> Unit) {
    // Within a minute of the last fetch the cache answers even when it is null, so no request goes
    // out and callback isn't run. Example: fetched at 0 ms, a call at 59 999 ms uses the cache,
    // one at 60 000 ms fetches.
    if (!force && System.currentTimeMillis() - cachedAt < INFO_CACHE_MS) {
        cachedInfo?.let(callback)
        return
    }
    actionRxManager.add(RequestService.instance.getActivityInfo().subscribe(object : BaseResponseSubscriber<ActivityInfo>() {
        override fun responseOnNext(t: ActivityInfo?) {
            // An appActivityId of 0 counts as no activity, like a null answer; the time is stored
            // either way, so "none" is also kept a minute.
            cachedInfo = t?.takeIf { it.appActivityId != 0 }
            cachedAt = System.currentTimeMillis()
            cachedInfo?.let(callback)
        }
    }))
}

/** Yesterday's result (finished or failed), once a day; false when there is none to show. */
fun showLastDayActivityReward(context: Context, info: ActivityInfo): Boolean {
    // preFinishStatus 0 means no result from yesterday; the popups need an Activity context.
    if (info.preFinishStatus == 0 || context !is Activity) return false
    // The key includes the activity id, so a new activity can show on a day an older one already
    // did.
    if (!markShownToday(context, "red_packet_last_day_${info.appActivityId}")) return false
    RedPacketFinishStatusWindow.show(context, info)
    return true
}

/** Today's mission is complete once the server has a guessed amount for it: shown once a day. */
fun showCurrentActivityFinish(context: Context, info: ActivityInfo) {
    if (info.guessAmount <= 0 || context !is Activity) return
    // The day is recorded as the popup is shown, so a second call today does nothing.
    if (markShownToday(context, "red_packet_complete_${info.appActivityId}")) RedPacketCompleteWindow.show(context, info)
}

/** Invites friends to the running activity: WeChat friend or Moments, with the server's share card. */
fun showActivityShareWindow(context: Context, sceneId: String, type: String = "speedApp-h5") {
    // Reuses fresh cached info; with no running activity nothing is requested or shown.
    doAfterGetActivityInfo(false) { info ->
        actionRxManager.add(RequestService.instance.inviteFriendJoin(info.appActivityId)
            .subscribe(object : BaseResponseSubscriber<ActivityShareInfo>(true) {
                override fun responseOnNext(t: ActivityShareInfo?) {
                    if (t == null) return
                    bizTypeAndObjectTypeReport(type, BizTypeAndObjectType(biztype = sceneId, objectype = "windowView"))
                    // Position 0 is WeChat friend; any other position shares to Moments.
                    XPopup.Builder(context).asCenterList("邀请好友", arrayOf("微信好友", "朋友圈")) { position, _ ->
                        share(context, if (position == 0) SHARE_TYPE_WECHAT else SHARE_TYPE_MOMENT, t)
                    }.show()
                }
            }))
    }
}

private fun markShownToday(context: Context, key: String): Boolean {
    // Local calendar days: after midnight on the device the same key shows again.
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    // True only the first time per key per day; today is stored before the caller shows anything.
    if (PrefUtils.getString(context, key, "") == today) return false
    PrefUtils.putString(context, key, today)
    return true
}
