/*
 * Provides a lazily built, process-wide video cache proxy, background preloading of video URLs
 * through it, and a config fetch that turns the proxy on or off. videoProxyPreload does nothing
 * while App.enablePlayerProxy is false, and getSysConfig sets that flag from the server response.
 */
package com.cytelix.piaoquanvideoplus.videoproxy

import android.text.TextUtils
import android.util.Log

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.SysConfig
import com.cytelix.piaoquanvideoplus.common.rxManager
import com.cytelix.videocache.HttpProxyCacheServer

import kotlin.concurrent.thread

/**
 * Synchronized mode makes concurrent first accesses share one server instance.
 */
val videoProxyInstance: HttpProxyCacheServer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    HttpProxyCacheServer.Builder(App.get())
        .build()
}

fun videoProxyPreload(url: String?) {
    if (TextUtils.isEmpty(url)) {
        return
    }
    if (!App.enablePlayerProxy) {
        return
    }
    // Each call starts a new thread; exceptions are only printed and never reach the caller.
    thread {
        try {
            // A URL containing .mp4 is checked first; URLs with neither extension are ignored.
            if (url?.contains(".mp4") == true) {
                val client = videoProxyInstance.getClients(url)
                client.startPreDownload()
            } else if (url?.contains(".m3u8") == true) {
                val m3u8Clients = videoProxyInstance.getM3u8Clients(url)
                m3u8Clients.processPreDownload()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun getSysConfig(callback: (SysConfig) -> Unit) {
    Log.e("playerEventReport", "getSysConfig")
    rxManager.add(RequestService.instance.getConfig()
        .subscribe(object : BaseResponseSubscriber<SysConfig>() {
            override fun responseOnNext(t: SysConfig) {
                Log.e("playerEventReport", "getSysConfig appPlayerProxyEnable = ${t.appPlayerProxyEnable}")
                // Only the value 1 enables the proxy, and the flag is set before the callback
                // runs.
                App.enablePlayerProxy = t.appPlayerProxyEnable == 1
                callback.invoke(t)
            }
        }))
}
