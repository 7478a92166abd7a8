/*
 * Implements OkHttp's Dns by passing each lookup straight to Dns.SYSTEM, timing it and logging the
 * host name with the elapsed milliseconds. Results are returned unchanged and are not stored.
 */
package com.cytelix.piaoquanvideoplus.http.dns

import com.tencent.mm.opensdk.utils.Log
import java.net.InetAddress
import kotlin.LazyThreadSafetyMode
import okhttp3.Dns

class CacheDns : Dns {

    /**
     * 代理系统 dns lookup 过程, 并记录耗时
     * 不应该在主线程中执行
     */
    override fun lookup(hostname: String): MutableList<InetAddress> {

        val start = System.currentTimeMillis()
        val dnsResult = Dns.SYSTEM.lookup(hostname)
        val end = System.currentTimeMillis()

        Log.e("DNSlookup", "【${hostname}】dns cost time ${end - start}")
        return dnsResult
    }

    companion object {
        /**
         * A single shared instance, created on first access under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CacheDns() }
    }

}
