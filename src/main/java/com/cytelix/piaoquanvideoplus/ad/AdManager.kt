/*
 * Caches splash-ad settings per install channel in preferences and decides whether the splash ad
 * should play. cacheAdConfig requests the ad config for the current channel and stores, for splash
 * codes, an availability flag and a code id under channel-suffixed keys. getSplashCodeId and
 * needShowSplashAdd read those keys back. needShowSplashAdd returns true only after the flag has
 * been stored as true and while today's date differs from the date saved by markTodaySplashAdShow,
 * so callers mark the day after showing the ad.
 */
package com.cytelix.piaoquanvideoplus.ad

import android.content.Context
import android.util.Log

import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.AdConfigBean
import com.cytelix.piaoquanvideoplus.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.http.RxManager
import com.cytelix.piaoquanvideoplus.util.ChannelUtil
import com.cytelix.piaoquanvideoplus.util.PrefUtils

import java.text.SimpleDateFormat
import java.util.Date

object AdManager {
    //头条Appid
    const val TT_AD_APP_ID = "YOUR_TT_AD_APP_ID"

    //头条日志TAG
    const val TAG = "TTAdSdk"

    //开屏广告上次播放日期的缓存key
    private const val splashLastShowCacheKey = "LAST_SHOW_AD_DATE"

    //获取广告配置
    fun cacheAdConfig(context: Context) {
        // The channel is read again each time a cache key is built, so keys written here match the
        // keys read later only while the channel stays the same.
        val channel = ChannelUtil.getWalleChannel(context)
        Log.e(TAG, "cacheAdConfig , current channel = $channel")
        val manager = RxManager()
        val subscription =
            RequestService.getInstance().getAdConfig(channel)
                .subscribe(object : BaseResponseSubscriber<AdConfigBean>() {
                    // Runs only on a successful response. When pangleConfigData is null nothing is
                    // written and earlier cached values stay. Codes of any type other than
                    // splashScreen are skipped, and if several splash codes arrive, the last one
                    // overwrites the others.
                    override fun responseOnNext(t: AdConfigBean) {
                        val pangleConfigData = t.pangleConfigData
                        pangleConfigData?.let {
                            for (codeConfigBean in it.codes) {
                                //根据不同广告位类型，保存是否可用
                                when (codeConfigBean.codeType) {
                                    CodeType.Splash.type -> {
                                        // Any openStatus other than 1 stores false, which makes
                                        // needShowSplashAdd return false.
                                        PrefUtils.putBoolean(
                                            context,
                                            getAdAvailableCacheKey(context, CodeType.Splash.type),
                                            codeConfigBean.openStatus == 1
                                        )
                                        PrefUtils.putString(
                                            context,
                                            getCodeIdCacheKey(context, CodeType.Splash.type),
                                            codeConfigBean.codeId
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
        manager.add(subscription)
    }

    enum class CodeType constructor(val type: String) {
        //开屏图广告的codeType为splashScreen
        Splash("splashScreen")
    }

    /**
     * Returns an empty default when no splash code id has been cached for the current channel.
     */
    fun getSplashCodeId(context: Context): String {
        return PrefUtils.getString(context, getCodeIdCacheKey(context, CodeType.Splash.type), "")
    }

    //开屏广告是否需要播放的判断依据（策略），主要分两部分，能否播开屏和当日首次进去应用播放开屏，
    //如果要自行定义规则，可以在此修改逻辑，自行定义策略
    fun needShowSplashAdd(context: Context): Boolean {
        //第一重逻辑判断开屏图是否可用（接口返回的字段控制），第二重逻辑判断当天第一次进去应用，只播放当天第一次进入应用的开屏广告
        if (PrefUtils.getBoolean(
                context,
                getAdAvailableCacheKey(context, CodeType.Splash.type),
                false
            )
        ) {
            // Dates are compared as yyyy-MM-dd strings in the device's default time zone. A
            // missing value never equals today, so the first check after the flag turns on returns
            // true.
            val lastShowDate = PrefUtils.getString(context, splashLastShowCacheKey, "")
            Log.e(
                TAG,
                "lastShowDate = $lastShowDate , currentDate = ${getCurrentDate()}"
            )
            return getCurrentDate() != lastShowDate
        }
        return false
    }

    private fun getCurrentDate(): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

    fun markTodaySplashAdShow(context: Context) {
        PrefUtils.putString(context, splashLastShowCacheKey, getCurrentDate())
    }

    //为了区分同一个广告位（codeType）是否有不同的渠道的广告位id不一样，这里对广告可用和广告位id对应请求渠道
    internal fun getAdAvailableCacheKey(context: Context, codeType: String): String {
        // For codeType splashScreen and a channel C this yields
        // code_config_available_splashScreen_C, so each channel keeps its own flag and id.
        return "code_config_available_" + codeType + "_" + ChannelUtil.getWalleChannel(context)
    }

    internal fun getCodeIdCacheKey(context: Context, codeType: String): String {
        return "code_config_id_" + codeType + "_" + ChannelUtil.getWalleChannel(context)
    }
}
