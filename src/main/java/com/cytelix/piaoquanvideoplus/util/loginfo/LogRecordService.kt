/*
 * Reads logcat on one daemon thread into a ring of the last 100 lines, which playerErrorLog joins
 * with newlines. Nothing is kept until startRecordLog runs.
 */
package com.cytelix.piaoquanvideoplus.util.loginfo

import java.io.IOException
import kotlin.concurrent.thread

/** Keeps the tail of the app's log, so a player error report can carry it (playerErrorLog). */
object LogRecordService {
    private const val MAX_LINES = 100
    /**
     * The reader thread appends and playerErrorLog reads, both under synchronized(lines).
     */
    private val lines = ArrayDeque<String>()
    @Volatile
    private var started = false

    fun startRecordLog() {
        if (started) return
        started = true
        thread(isDaemon = true, name = "LogRecordService") {
            try {
                Runtime.getRuntime().exec(arrayOf("logcat", "-v", "time")).inputStream.bufferedReader().forEachLine {
                    synchronized(lines) {
                        lines.addLast(it)
                        if (lines.size > MAX_LINES) lines.removeFirst()
                    }
                }
            } catch (e: IOException) {
                // A failed start clears the flag so a later call can try again.
                started = false
            }
        }
    }

    val playerErrorLog: String
        get() = synchronized(lines) { lines.joinToString("\n") }
}
