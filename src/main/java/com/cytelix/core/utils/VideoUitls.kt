/*
 * Each probe opens the file with a new MediaExtractor, picks the first track whose MIME type
 * starts with "audio/" or "video/", and reads one integer key from that track's format.
 */
package com.cytelix.core.utils

import android.media.MediaExtractor
import android.media.MediaFormat

/** Probes the tracks of a media file; each answer is 0 when the file or the value cannot be read. */
object VideoUitls {
    @JvmStatic
    fun getChannelCount(path: String): Int = read(path, "audio/", MediaFormat.KEY_CHANNEL_COUNT)

    @JvmStatic
    fun getSampleRate(path: String): Int = read(path, "audio/", MediaFormat.KEY_SAMPLE_RATE)

    @JvmStatic
    fun getVideoFps(path: String): Int = read(path, "video/", MediaFormat.KEY_FRAME_RATE)

    /**
     * A missing track or key gives 0 through the elvis, and runCatching turns any exception into
     * 0.
     */
    private fun read(path: String, mimePrefix: String, key: String): Int = runCatching {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith(mimePrefix) == true }
                ?.takeIf { it.containsKey(key) }?.getInteger(key) ?: 0
        } finally {
            // Runs on success and on failure, so the extractor is released before runCatching
            // handles an error.
            extractor.release()
        }
    }.getOrDefault(0)
}
