/*
 * Sends video action reports through CommonService.commonReport and keeps their subscriptions in
 * one shared RxManager. addReportTask wraps a video id in a task with retryCount 0 and a nanoTime
 * id, then hands it to executeReportTask. On each error, executeReportTask resubmits the same task
 * until the retry limit is reached, and the task then goes into failTasks.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.api.CommonService
import rx.Subscriber

object VideoActionReportService {
    private val actionReportRxManager = RxManager()
    private val failTasks = mutableListOf<VideoActionReportTask>()
    private const val MAX_RETRY_COUNT = 3

    fun addReportTask(pageSource: String, businessType: String, videoId: Long) {
        executeReportTask(VideoActionReportTask(
                pageSource = pageSource,
                businessType = businessType,
                videoActionReportParams = VideoActionReportParams(videoId = videoId),
                retryCount = 0,
                taskId = System.nanoTime()
        ))
    }

    internal fun executeReportTask(task: VideoActionReportTask) {
        // With MAX_RETRY_COUNT at 3, a task is sent at most three times, at retryCount 0, 1 and 2;
        // the third error raises it to 3 and it is stored instead.
        if (task.retryCount < MAX_RETRY_COUNT) {
            actionReportRxManager.add(CommonService.getInstance().commonReport(70L, 100, BusinessType(task.businessType), task.videoActionReportParams, task.pageSource)
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onCompleted() {}

                        // 上报失败时重试，超过次数后记入失败列表
                        override fun onError(e: Throwable?) {
                            // Raising retryCount on the shared task object is what ends this
                            // recursion.
                            task.retryCount++
                            executeReportTask(task)
                        }

                        override fun onNext(t: Any?) {}
                    })
            )
        } else {
            // This object only adds to failTasks and never reads it back.
            failTasks.add(task)
        }

    }

    const val REPORT_STATUS_WAIT = 0
    const val REPORT_STATUS_REQUESTING = 1
    const val REPORT_STATUS_SUCCESS = 2
    const val REPORT_STATUS_FAIL = 3

    data class VideoActionReportParams(
            val videoId: Long
    )

    data class VideoActionReportTask(
            val pageSource: String,
            val businessType: String,
            val videoActionReportParams: VideoActionReportParams,
            var retryCount: Int = 0,
            val taskId: Long = 0

    )
}
