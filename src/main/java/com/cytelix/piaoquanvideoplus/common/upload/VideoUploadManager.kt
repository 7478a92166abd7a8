/*
 * Drives each video publish through two states kept on VideoUploadInfo: uploadStatus tracks the
 * OSS upload of the video file, and sendStatus tracks the user's submit and the publish request.
 * startUploadVideo starts the file upload. submitSendVideo marks the info SEND_WAITING and then
 * publishes at once if the file is up, restarts a failed upload, or leaves the upload's success
 * callback to call send. send uploads the cover when it is a local file, then publish posts the
 * send request and announces success over EventBus. The uploads map records which uploads are
 * live: every callback checks that its info is still the mapped one, so removing an upload
 * silences its in-flight work.
 */
package com.cytelix.piaoquanvideoplus.common.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.piaoquanvideoplus.adapter.UploadItem
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.PushSucceedData
import com.cytelix.piaoquanvideoplus.common.UPLOAD_FILE_TYPE_PIC
import com.cytelix.piaoquanvideoplus.common.UPLOAD_FILE_TYPE_VIDEO
import com.cytelix.piaoquanvideoplus.common.UPLOAD_SCENE_VIDEO
import com.cytelix.piaoquanvideoplus.common.VideoEditSuccessEvent
import com.cytelix.piaoquanvideoplus.common.VideoSendSuccessEvent
import com.cytelix.piaoquanvideoplus.common.VideoSubmitSendEvent
import com.cytelix.piaoquanvideoplus.common.VideoUploadCancelEvent
import com.cytelix.piaoquanvideoplus.common.getOssClient
import com.cytelix.piaoquanvideoplus.common.rxManager
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.videocreate.bean.ReProduceParams
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import java.io.File
import java.util.UUID

/**
 * Publishes videos in the background: the file goes to OSS as soon as it is picked, and once the user
 * submits, the cover follows and the video is sent. State changes happen on the main thread.
 */
object VideoUploadManager {
    const val UPLOADING = 0
    const val UPLOADED = 1
    const val UPLOAD_FAILED = 2

    const val SEND_NONE = 0 // not submitted yet
    const val SEND_WAITING = 1 // submitted, waiting for the file upload
    const val SEND_FAILED = 2
    const val SEND_SENDING = 3
    const val SEND_DONE = 4

    /**
     * The var fields change as the upload and send progress. videoOssPath holds the video's OSS
     * object key once the file is up.
     */
    data class VideoUploadInfo(
        val uploadId: String,
        val videoPath: String,
        val videoDuration: Long,
        val fromCreate: Int, // the scene the video comes from (2: the creation tool)
        var videoCoverPath: String? = null,
        var videoWidth: Int = 0,
        var videoHeight: Int = 0,
        var videoTitle: String = "",
        var videoInfo: String = "",
        var projectId: String = "",
        var videoPublishParams: VideoPublishParams? = null,
        var reProduceParams: ReProduceParams? = null,
        var topicInfo: TopicInfo? = null,
        var uploadStatus: Int = UPLOADING,
        var sendStatus: Int = SEND_NONE,
        var videoOssPath: String? = null
    )

    /**
     * Insertion-ordered, so allUploadingForInsert can reverse it into newest-first order.
     */
    private val uploads = LinkedHashMap<String, VideoUploadInfo>()
    /**
     * tasks and requests each hold at most one entry per uploadId. Each new put or request
     * replaces the entry, and stop cancels whichever one is current.
     */
    private val tasks = HashMap<String, OSSAsyncTask<PutObjectResult>>()
    private val requests = HashMap<String, Subscription>()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Set by startUploadVideo. submitSendVideo's retry path and putFile read it, so an upload must
     * have been started before it can be retried.
     */
    private lateinit var appContext: Context

    val partUploadHandler = PartUploadHandler()

    /** Uploads the user has submitted and that are not published yet, newest first, as rows of the "mine" list. */
    val allUploadingForInsert: List<MultiItemEntity>
        get() = uploads.values.filter { it.sendStatus != SEND_NONE && it.sendStatus != SEND_DONE }.reversed().map { UploadItem(it.uploadId) }

    @JvmName("allUploadingItems")
    fun getAllUploadingForInsert() = allUploadingForInsert

    /**
     * True while any upload has been submitted but is not done, that is, waiting, sending or
     * failed.
     */
    fun hasUploadingTask() = allUploadingForInsert.isNotEmpty()

    fun getVideoUploadInfo(uploadId: String): VideoUploadInfo? = uploads[uploadId]

    /**
     * Registers the info at once under a random UUID but starts no upload; startUploadVideo does
     * that.
     */
    fun createVideoUploadInfo(videoPath: String, duration: Long, fromScene: Int) =
        VideoUploadInfo(UUID.randomUUID().toString(), videoPath, duration, fromScene).also { uploads[it.uploadId] = it }

    fun startUploadVideo(context: Context, info: VideoUploadInfo) {
        // The elvis fallback keeps a usable context when applicationContext is null.
        appContext = context.applicationContext ?: context
        // Putting the info back into the map makes a retried upload pass putFile's alive checks.
        uploads[info.uploadId] = info
        info.uploadStatus = UPLOADING
        putFile(info, info.videoPath, UPLOAD_FILE_TYPE_VIDEO, { key ->
            info.videoOssPath = key
            info.uploadStatus = UPLOADED
            // A submit that arrived while the file was still uploading waits for this point;
            // without this line that video would never be sent.
            if (info.sendStatus == SEND_WAITING) send(info)
        }) { uploadFailed(info) }
    }

    /** reEdit: the upload is already a row of the list, so no new row is announced. */
    fun submitSendVideo(info: VideoUploadInfo, reEdit: Boolean) {
        // Example: a second submit tap during SEND_SENDING returns here, so the video is not
        // published twice. SEND_NONE and SEND_FAILED go on.
        if (info.sendStatus == SEND_SENDING || info.sendStatus == SEND_DONE) return
        info.sendStatus = SEND_WAITING
        if (!reEdit) EventBus.getDefault().post(VideoSubmitSendEvent(info.uploadId))
        // While the file is UPLOADING nothing more happens here: the upload's success callback
        // sees SEND_WAITING and calls send.
        when (info.uploadStatus) {
            UPLOADED -> send(info)
            UPLOAD_FAILED -> startUploadVideo(appContext, info)
        }
    }

    fun cancelUpload(uploadId: String?) {
        // An unknown or already removed id posts no cancel event.
        if (uploadId == null || uploads[uploadId] == null) return
        removeUpload(uploadId)
        EventBus.getDefault().post(VideoUploadCancelEvent(uploadId))
    }

    fun removeUpload(uploadId: String) {
        uploads.remove(uploadId)
        // The info leaves uploads before stop runs, so any callback that still arrives afterwards
        // finds alive() false and does nothing.
        stop(uploadId)
    }

    fun clearAllUpload() {
        uploads.keys.toList().forEach { removeUpload(it) }
    }

    /** Updates a published video; the edited bean stands in when the server sends none back. */
    fun doUpdateVideo(videoId: Long, videoWidth: Int, videoHeight: Int, title: String, coverPath: String?, description: String,
                      status: Int, topicId: Int?, videoBean: VideoBean) {
        rxManager.add(RequestService.getInstance().updateVideo(videoId, coverPath, videoWidth, videoHeight, title, description, status, topicId)
            .subscribe(object : BaseResponseSubscriber<VideoBean>(true) {
                override fun responseOnNext(t: VideoBean?) {
                    // A null coverPath becomes an empty string in the event.
                    EventBus.getDefault().post(VideoEditSuccessEvent(videoId, title, description, coverPath ?: "", t ?: videoBean))
                }
            }))
    }

    private fun send(info: VideoUploadInfo) {
        info.sendStatus = SEND_SENDING
        val cover = info.videoCoverPath
        // A cover path naming a local file is uploaded first, and its OSS key is what gets
        // published. Any other value, null included, goes to publish unchanged.
        if (cover != null && File(cover).isFile) {
            putFile(info, cover, UPLOAD_FILE_TYPE_PIC, { publish(info, it) }) { sendFailed(info) }
        } else {
            publish(info, cover)
        }
    }

    private fun publish(info: VideoUploadInfo, coverKey: String?) {
        // totalTime is in whole seconds: 65400 ms sends 65. fileExtensions is the text after the
        // last dot of the local path, or mp4 when the path has no dot.
        requests[info.uploadId] = RequestService.getInstance().sendVideo(
            totalTime = (info.videoDuration / 1000).toInt(), width = info.videoWidth, height = info.videoHeight,
            coverImgWidth = info.videoWidth, coverImgHeight = info.videoHeight,
            fileExtensions = info.videoPath.substringAfterLast('.', "mp4"), videoPath = info.videoOssPath,
            title = info.videoTitle, descr = info.videoInfo, coverImgPath = coverKey, videoFromScene = info.fromCreate,
            produceProjectId = info.projectId, topicId = info.topicInfo?.id
        ).subscribe(object : BaseResponseSubscriber<VideoBean>() {
            override fun responseOnNext(t: VideoBean) {
                // Identity check against the map: a response for a removed upload is ignored.
                if (uploads[info.uploadId] !== info) return
                info.sendStatus = SEND_DONE
                // Only uploads tied to a creation project report the send back, and the result of
                // that report is not used.
                if (info.projectId.isNotBlank()) {
                    rxManager.add(RequestService.getInstance().reportSendVideo(info.projectId, t.id).subscribe(EmptyResponseSubscriber()))
                }
                EventBus.getDefault().post(VideoSendSuccessEvent(info.uploadId, t))
                EventBus.getDefault().post(PushSucceedData(t))
            }

            override fun responseOnError(message: String?) {
                if (uploads[info.uploadId] === info) sendFailed(info)
            }
        })
    }

    /** Gets an STS token for one object, then PUTs the file; the callbacks run on the main thread while the upload is alive. */
    private fun putFile(info: VideoUploadInfo, path: String, fileType: Int, done: (String) -> Unit, failed: () -> Unit) {
        // alive compares by identity, so it turns false once the info is removed from uploads.
        val alive = { uploads[info.uploadId] === info }
        requests[info.uploadId] = RequestService.getInstance().getStsToken(UPLOAD_SCENE_VIDEO, fileType)
            .subscribe(object : BaseResponseSubscriber<OssStsToken>() {
                override fun responseOnNext(t: OssStsToken) {
                    if (!alive()) return
                    // The OSS task is stored so stop can cancel it. The object key comes from the
                    // token, not from the local file name.
                    tasks[info.uploadId] = getOssClient(appContext, t).asyncPutObject(PutObjectRequest(t.bucket, t.fileName, path),
                        object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                                // Posting to the main handler keeps every state change on the main
                                // thread, whatever thread the OSS callback runs on.
                                main.post { if (alive()) done(t.fileName) }
                            }

                            override fun onFailure(request: PutObjectRequest, client: ClientException?, service: ServiceException?) {
                                main.post { if (alive()) failed() }
                            }
                        })
                }

                override fun responseOnError(message: String?) {
                    if (alive()) failed()
                }
            })
    }

    private fun uploadFailed(info: VideoUploadInfo) {
        info.uploadStatus = UPLOAD_FAILED
        // A failed file upload also fails a submit that depends on it. An upload not yet submitted
        // just stays UPLOAD_FAILED until a later submit retries it.
        if (info.sendStatus == SEND_WAITING || info.sendStatus == SEND_SENDING) sendFailed(info)
    }

    private fun sendFailed(info: VideoUploadInfo) {
        info.sendStatus = SEND_FAILED
        ToastUtil.showToast("视频发布失败，可重新编辑后发布")
    }

    private fun stop(uploadId: String) {
        tasks.remove(uploadId)?.cancel()
        requests.remove(uploadId)?.unsubscribe()
    }

    class PartUploadHandler {
        /** An exception thrown from inside the OSS client fails the uploads in flight instead of leaving them hanging. */
        fun handleOssClientException(t: Throwable?) {
            // Walks the cause chain and counts the throwable as coming from OSS when any frame of
            // any cause is in an OSS SDK class.
            val fromOss = generateSequence(t) { it.cause }.any { e -> e.stackTrace.any { it.className.startsWith("com.alibaba.sdk.android.oss") } }
            if (fromOss) main.post {
                // Each upload that is still uploading or sending is stopped and then marked
                // failed. A file still uploading goes through uploadFailed, which also fails a
                // waiting submit; otherwise the send is failed.
                uploads.values.filter { it.uploadStatus == UPLOADING || it.sendStatus == SEND_SENDING }.forEach {
                    stop(it.uploadId)
                    if (it.uploadStatus == UPLOADING) uploadFailed(it) else sendFailed(it)
                }
            }
        }
    }
}
