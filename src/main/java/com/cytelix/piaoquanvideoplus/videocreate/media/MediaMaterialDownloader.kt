/*
 * Downloads a url to a file with one shared OkHttpClient, after moving the url to the scheme, host
 * and port of the api.base system property when it parses. Each request sits in a shared set while
 * it runs, so release() can cancel it from another thread.
 */
package com.cytelix.piaoquanvideoplus.videocreate.media

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Downloads creation materials to files; release() stops the downloads in flight. Honours the api.base setting like HttpService. */
object MediaMaterialDownloader {
    private val client by lazy { OkHttpClient() }
    private val calls = mutableSetOf<Call>()

    /** Blocking; target appears only once complete. Throws when the download fails. */
    fun download(url: String, target: File): File {
        val call = client.newCall(Request.Builder().url(redirect(url)).build())
        // Guarded because downloads run on callers' threads while release() may run on any thread.
        synchronized(calls) { calls += call }
        try {
            // A bad HTTP status, a failed copy and a failed rename all throw; finally still
            // removes the call from the set.
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
                target.parentFile?.mkdirs()
                val part = File(target.path + ".part")
                response.body()!!.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                if (!part.renameTo(target)) throw IOException("cannot write $target")
            }
        } finally {
            synchronized(calls) { calls -= call }
        }
        return target
    }

    private fun redirect(url: String): HttpUrl {
        val httpUrl = HttpUrl.get(url)
        val base = System.getProperty("api.base")?.let { HttpUrl.parse(it) } ?: return httpUrl
        // Only the scheme, host and port change; the path and query of url stay as they are.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
    }

    fun release() = synchronized(calls) {
        // A cancelled call makes the blocked execute or read throw in its own downloading thread.
        calls.forEach { it.cancel() }
        calls.clear()
    }
}
