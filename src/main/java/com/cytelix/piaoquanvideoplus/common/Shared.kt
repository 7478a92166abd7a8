package com.cytelix.piaoquanvideoplus.common

import androidx.annotation.IntDef
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Holds the requests of the top-level report, share and favorite helpers. */
val rxManager: RxManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RxManager() }

// Some callers use the getter spelling of rxManager and of Favorite.kt's mRxManager.
@JvmName("rxManagerOf")
fun getRxManager(): RxManager = rxManager

@JvmName("mRxManagerOf")
fun getMRxManager(): RxManager = mRxManager

/** The app's handle on WeChat, registered with the app id on first use. */
val sWxApi: IWXAPI by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // The same app id is used to create and register the handle. Because of the synchronized lazy,
    // registration happens once per process.
    WXAPIFactory.createWXAPI(App.get(), AppConstants.get().wxAppId, true).also { it.registerApp(AppConstants.get().wxAppId) }
}

/**
 * Only the two share constants fit a parameter marked with this. SOURCE retention means lint
 * checks it and nothing checks it at run time.
 */
@IntDef(SHARE_TYPE_WECHAT, SHARE_TYPE_MOMENT)
@Retention(AnnotationRetention.SOURCE)
annotation class ShareType
