package com.cytelix.piaoquanvideoplus.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.api.UserService

/** Push registration state: the vendor channel's brand and register id, and the UMeng device token. */
var sPushBrandType = ""
var sPushRegisterId = ""
var isUmRegister = false
var sUmengToken = ""

private val pushRxManager = RxManager()

fun pushLog(msg: String) = LogUtils.d("pushTag", msg)

/** Intent uri that the Huawei push console needs so that a notification click opens PushRouterActivity. */
fun generateHuaweiPushUri(): String = pushRouterUri(App.get()).also { pushLog("huawei push uri = $it") }

/** Same for the vivo push console. */
fun generateVivoPushUri(context: Context): String = pushRouterUri(context).also { pushLog("vivo push uri = $it") }

private fun pushRouterUri(context: Context): String =
    Intent(Intent.ACTION_VIEW, Uri.parse("pqpush://${context.packageName}/router"))
        .setClassName(context.packageName, PushRouterActivity::class.java.name)
        .toUri(Intent.URI_INTENT_SCHEME)

/** Remembers the vendor token and uploads it (again after login, so the server ties it to the user). */
fun savePushToken(brandType: String, token: String?) {
    if (token.isNullOrEmpty()) return
    sPushBrandType = brandType
    sPushRegisterId = token
    pushRxManager.add(UserService.getInstance().pushTokenAddOrUpdate(brandType, token).subscribe(EmptyResponseSubscriber()))
}

fun saveUMengPushToken(isUmRegister: Boolean, token: String) {
    if (!isUmRegister || token.isEmpty()) return
    sUmengToken = token
    pushRxManager.add(UserService.getInstance().deviceInfo(sPushBrandType, sPushRegisterId, token).subscribe(EmptyResponseSubscriber()))
}

/** The Huawei token comes from the HMS client, which this build does not contain: nothing to upload. */
@Suppress("UNUSED_PARAMETER")
fun getHuaweiPushToken(activity: Activity) = pushLog("no HMS push client in this build: no Huawei token")
