/*
 * Serves one request per connection on a system-chosen loopback port, handing each accepted socket
 * to its own daemon thread. serve takes the target URL from the request path and dispatches: URLs
 * containing .m3u8 are cached and rewritten, fully cached files are served with Range support, and
 * the rest are streamed from the origin. Every download passes through pump, which fills a
 * per-thread .part file and renames it to the URL's MD5 name only after the copy loop ends. Each
 * successful rename calls trim, which evicts by last-modified time, a time serveFile refreshes on
 * every hit.
 */
package com.cytelix.videocache

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import kotlin.concurrent.thread

/**
 * A local HTTP proxy (127.0.0.1) for the player. A request for getProxyUrl(url) is answered from the cache dir
 * when the whole file is there; otherwise it is fetched from url and passed on, and a complete download is kept.
 * HLS playlists are rewritten so that their segments go through the proxy too.
 */
class HttpProxyCacheServer private constructor(private val cacheDir: File) {
    class Builder(context: Context) {
        private val dir = File(context.cacheDir, "video-cache")

        fun build() = HttpProxyCacheServer(dir)
    }

    /** Pre-downloads into the cache: startPreDownload one file, processPreDownload a playlist and its first segments. */
    inner class Clients(private val url: String) {
        fun startPreDownload() {
            fetchToCache(url)
        }

        fun processPreDownload() {
            val playlist = fetchToCache(url) ?: return
            // Segment lines are resolved against the playlist URL; only the first PRELOAD_SEGMENTS
            // (3) are fetched, and one that fails to download is skipped.
            segments(url, playlist.readText()).take(PRELOAD_SEGMENTS).forEach { fetchToCache(it) }
        }
    }

    private val http = OkHttpClient()
    private val server = ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"))

    init {
        cacheDir.mkdirs()
        thread(isDaemon = true, name = "video-proxy") {
            while (true) {
                val socket = try { server.accept() } catch (e: IOException) { break }
                // runCatching drops any error from serve and use closes the socket either way, so
                // a failed request just ends its connection.
                thread(isDaemon = true) { socket.use { runCatching { serve(it) } } }
            }
        }
    }

    fun getProxyUrl(url: String): String = "http://127.0.0.1:${server.localPort}/" + URLEncoder.encode(url, "UTF-8")

    fun getClients(url: String) = Clients(url)

    fun getM3u8Clients(url: String) = Clients(url)

    /**
     * The name is the 32-character hex MD5 of the full URL, so query strings are part of the key.
     */
    private fun cacheFile(url: String) =
        File(cacheDir, MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) })

    /** The cached file of url, downloaded first when missing; null when the download fails. */
    private fun fetchToCache(url: String): File? {
        val file = cacheFile(url)
        // An existing file is taken as complete because pump only creates it by renaming a
        // finished .part file.
        if (file.isFile) return file
        try {
            http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                val body = resp.body()
                if (!resp.isSuccessful || body == null) return null
                pump(body.byteStream(), null, file)
            }
        } catch (e: IOException) {
            return null
        }
        return file
    }

    /** Copies input to out and, when file is given, to the cache, where it appears only once complete. */
    private fun pump(input: InputStream, out: OutputStream?, file: File?) {
        // The thread id in the temp name keeps two threads downloading the same URL from sharing
        // one .part file.
        val tmp = file?.let { File(it.path + ".part" + Thread.currentThread().id) }
        try {
            tmp?.outputStream().use { sink ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out?.write(buf, 0, n)
                    sink?.write(buf, 0, n)
                }
            }
            // Reached only if the loop ends without an exception, so a broken read never produces
            // the cache file; trim runs only after a successful rename.
            if (tmp != null && tmp.renameTo(file)) trim()
        } finally {
            tmp?.delete()
        }
    }

    private fun serve(socket: Socket) {
        val reader = socket.getInputStream().bufferedReader()
        // Takes the second token of a request line such as "GET /<encoded url> HTTP/1.1"; with no
        // line, nothing is answered.
        val path = reader.readLine()?.split(' ')?.getOrNull(1) ?: return
        var range: String? = null
        while (true) {
            val line = reader.readLine()
            if (line.isNullOrEmpty()) break
            if (line.startsWith("Range:", true)) range = line.substringAfter(':').trim()
        }
        val url = URLDecoder.decode(path.removePrefix("/"), "UTF-8")
        val out = socket.getOutputStream().buffered()
        val file = cacheFile(url)
        when {
            // Any URL containing .m3u8 takes the playlist path, which ignores Range and reads the
            // cache through fetchToCache.
            url.contains(".m3u8") -> servePlaylist(url, out)
            file.isFile -> serveFile(file, range, out)
            else -> serveRemote(url, range, out, file)
        }
        out.flush()
    }

    private fun servePlaylist(url: String, out: OutputStream) {
        val playlist = fetchToCache(url) ?: return writeHead(out, 502, mapOf("Content-Length" to "0"))
        // Blank and # lines pass unchanged; every other line is resolved against the playlist URL
        // and wrapped with getProxyUrl.
        val body = playlist.readLines().joinToString("\n") { line ->
            if (line.isBlank() || line.startsWith("#")) line else getProxyUrl(resolve(url, line))
        }.toByteArray()
        writeHead(out, 200, mapOf("Content-Type" to "application/vnd.apple.mpegurl", "Content-Length" to "${body.size}"))
        out.write(body)
    }

    private fun serveFile(file: File, range: String?, out: OutputStream) {
        file.setLastModified(System.currentTimeMillis())
        val length = file.length()
        // Example: "bytes=100-" on a 1000-byte file gives start 100, end 999, Content-Length 900
        // and Content-Range bytes 100-999/1000; an end past the file is clamped to 999.
        val bounds = range?.removePrefix("bytes=")?.split('-')
        val start = bounds?.getOrNull(0)?.toLongOrNull() ?: 0L
        val end = bounds?.getOrNull(1)?.toLongOrNull()?.coerceAtMost(length - 1) ?: (length - 1)
        val headers = mutableMapOf("Accept-Ranges" to "bytes", "Content-Length" to "${end - start + 1}")
        if (range != null) headers["Content-Range"] = "bytes $start-$end/$length"
        writeHead(out, if (range != null) 206 else 200, headers)
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(start)
            val buf = ByteArray(64 * 1024)
            var left = end - start + 1
            // Each read is capped by left, so no more than end - start + 1 bytes go out; an early
            // end of file stops the loop.
            while (left > 0) {
                val n = raf.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                if (n < 0) break
                out.write(buf, 0, n)
                left -= n
            }
        }
    }

    /** Passes the origin's answer on; a whole-file answer (200) is also kept in the cache. */
    private fun serveRemote(url: String, range: String?, out: OutputStream, file: File) {
        val request = Request.Builder().url(url).apply { range?.let { header("Range", it) } }.build()
        http.newCall(request).execute().use { resp ->
            val headers = listOf("Content-Type", "Content-Length", "Content-Range", "Accept-Ranges")
                .mapNotNull { name -> resp.header(name)?.let { name to it } }.toMap()
            writeHead(out, resp.code(), headers)
            // Only a 200 answer is also written to the cache; a 206 part is passed through only.
            resp.body()?.let { pump(it.byteStream(), out, if (resp.code() == 200) file else null) }
        }
    }

    private fun writeHead(out: OutputStream, code: Int, headers: Map<String, String>) {
        val head = StringBuilder("HTTP/1.1 $code ${if (code < 400) "OK" else "Error"}\r\n")
        headers.forEach { (k, v) -> head.append("$k: $v\r\n") }
        out.write(head.append("Connection: close\r\n\r\n").toString().toByteArray())
    }

    private fun segments(url: String, playlist: String) =
        playlist.lines().filter { it.isNotBlank() && !it.startsWith("#") }.map { resolve(url, it) }

    private fun resolve(base: String, ref: String) = URL(URL(base), ref.trim()).toString()

    /** Drops the least recently used files once the cache passes its size. */
    private fun trim() {
        val files = cacheDir.listFiles { f -> !f.name.contains(".part") }?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (f in files) {
            // Deletes from the oldest until the total is within 512 MiB; e.g. 600 MiB whose oldest
            // file is 100 MiB stops after that one file.
            if (total <= MAX_CACHE_BYTES) break
            total -= f.length()
            f.delete()
        }
    }

    private companion object {
        const val PRELOAD_SEGMENTS = 3
        const val MAX_CACHE_BYTES = 512L * 1024 * 1024
    }
}
