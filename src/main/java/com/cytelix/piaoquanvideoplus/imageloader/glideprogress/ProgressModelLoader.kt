/*
 * Declares listener shapes for download progress and a Glide stream loader that fetches the URL
 * over HttpURLConnection itself, so it can report bytes as they arrive. The whole body is buffered
 * in memory, then handed to Glide as a byte-array stream.
 */
package com.cytelix.piaoquanvideoplus.imageloader.glideprogress

import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.stream.StreamModelLoader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

fun interface ProgressUIListener {
    fun update(bytesRead: Int, contentLength: Int)
}

interface ProgressLoadListener {
    fun update(bytesRead: Int, contentLength: Int)

    fun onException()

    fun onResourceReady()
}

/** Loads image URLs for Glide, telling the listener how many bytes have arrived. */
class ProgressModelLoader(private val listener: ProgressUIListener) : StreamModelLoader<String> {
    override fun getResourceFetcher(model: String, width: Int, height: Int) = object : DataFetcher<InputStream> {
        @Volatile private var cancelled = false
        private var connection: HttpURLConnection? = null

        override fun loadData(priority: Priority): InputStream {
            val conn = URL(model).openConnection() as HttpURLConnection
            connection = conn
            // -1 when the server sends no length; passed to the listener unchanged.
            val total = conn.contentLength
            val out = ByteArrayOutputStream()
            conn.inputStream.use { input ->
                val buf = ByteArray(8192)
                // Checked between reads: a cancel stops reading and returns only the bytes read so
                // far.
                while (!cancelled) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    // Cumulative count: a 20000-byte body may report 8192, 16384, 20000, though a
                    // read can return fewer bytes.
                    listener.update(out.size(), total)
                }
            }
            return ByteArrayInputStream(out.toByteArray())
        }

        override fun cleanup() {
            connection?.disconnect()
        }

        override fun getId() = model

        override fun cancel() {
            cancelled = true
        }
    }
}
