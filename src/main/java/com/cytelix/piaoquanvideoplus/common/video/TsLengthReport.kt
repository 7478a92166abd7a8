/*
 * Reports in the background whether a video's URL answers and, for m3u8 playlists, the length of
 * the first ts segment. report hands each VideoBean that has a videoPath to a shared thread pool
 * as a ReportTask. The task fetches the URL with the shared OkHttpClient and sends a response-code
 * track report. For an HTTP 200 m3u8, it then fetches the first .ts entry and sends a second
 * report with that segment's length or failing code. Responses are closed afterwards.
 */
package com.cytelix.piaoquanvideoplus.common.video

import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BusinessType
import com.cytelix.piaoquanvideoplus.common.sendVideoTrackReportRequest

import java.net.HttpURLConnection
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util

object TsLengthReport {

    /**
     * The response-code report fills only the first three fields, so tsUrl and tsLength keep their
     * defaults there.
     */
    data class FirstTsExtParams(
        val videoId: Long = 0,
        val videoUrl: String = "",
        val httpCode: Int = 200,
        val tsUrl: String = "",
        val tsLength: Long = 0
    )

    private const val TAG = "TsLengthReport"

    private val okHttpClient = OkHttpClient()


    /**
     * Because the core size is 0, tasks are queued first and a single worker drains them. Extra
     * threads, up to 5000, start only once the 5000-slot queue is full, and tasks beyond that are
     * rejected.
     */
    private val threadPoolExecutor = ThreadPoolExecutor(
        0,
        5000,
        60L,
        TimeUnit.SECONDS,
        ArrayBlockingQueue<Runnable>(5000),
        Util.threadFactory(TAG, false)
    )

    /**
     * Exceptions thrown while closing are swallowed so cleanup does not interrupt the report flow.
     */
    fun safelyCloseResponse(response: Response) {
        try {
            response.close()
        } catch (e: Exception) {
        }
    }

    fun report(videoBean: VideoBean) {
        if (videoBean.videoPath == null) {
            return
        }
        try {
            // A rejection from the pool arrives here as an exception and is only printed, so that
            // video's report is dropped.
            threadPoolExecutor.submit(ReportTask(videoBean))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Reports the response code of the video URL and, for m3u8 playlists, the length of the first ts segment
    private class ReportTask(private var videoBean: VideoBean) : Runnable {

        override fun run() {
            val videoUrl = videoBean.videoPath ?: throw NullPointerException()
            val request =
                Request.Builder().url(videoUrl).addHeader("Referer", "media-origin.example")
                    .build()

            val response = okHttpClient.newCall(request).execute()
            sendVideoTrackReportRequest(
                videoBean.belongPageSource,
                businessType = BusinessType("videoPathResponseCode"),
                commonExt = FirstTsExtParams(videoBean.id, videoUrl, response.code())
            )
            if (response.code() == HttpURLConnection.HTTP_OK && videoUrl.contains(".m3u8")) {
                response.body()?.string()?.let {
                    val list = it.split(("\n"))
                    // Segment names are treated as relative to the playlist's directory: for
                    // .../a/b.m3u8 the prefix is .../a/, and a line seg0.ts becomes .../a/seg0.ts.
                    val firstIndex = videoUrl.lastIndexOf("/")
                    val faceUrl = videoUrl.substring(0, firstIndex + 1)
                    var tsUrl = ""
                    // Only the first line ending in .ts is used.
                    for (ts in list) {
                        if (ts.endsWith(".ts")) {
                            tsUrl = faceUrl + ts
                            break
                        }
                    }
                    val tsRequest = Request.Builder().url(tsUrl).build()
                    val tsResponse = okHttpClient.newCall(tsRequest).execute()
                    if (tsResponse.code() == HttpURLConnection.HTTP_OK) {
                        // The length is the body's reported content length (-1 if the server gives
                        // none), or 0 when there is no body.
                        sendVideoTrackReportRequest(
                            videoBean.belongPageSource,
                            businessType = BusinessType("m3u8FirstTsLength"),
                            commonExt = FirstTsExtParams(
                                videoBean.id,
                                videoUrl,
                                response.code(),
                                tsUrl,
                                tsResponse.body()?.contentLength() ?: 0L
                            )
                        )
                    } else {
                        // Here the ts response code replaces the playlist's code, and tsLength
                        // keeps its default of 0.
                        sendVideoTrackReportRequest(
                            videoBean.belongPageSource,
                            businessType = BusinessType("m3u8FirstTsLength"),
                            commonExt = FirstTsExtParams(
                                videoBean.id,
                                videoUrl,
                                tsResponse.code(),
                                tsUrl
                            )
                        )
                    }
                    safelyCloseResponse(tsResponse)
                }
            }
            safelyCloseResponse(response)
        }
    }
}
