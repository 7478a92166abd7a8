/*
 * Asks the user to confirm deleting a video. On confirmation, it announces the deletion through
 * EventBus, shows a toast and sends the server delete request. The request's subscription is held
 * by a shared RxManager that is created lazily.
 */
package com.cytelix.piaoquanvideoplus.common.video

import android.content.Context

import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.common.VideoDeletedEvent
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.view.CommonTipsDialog

import org.greenrobot.eventbus.EventBus

import rx.Subscriber

/**
 * The manager is created on first use under a lock, so every call to deleteVideo adds its
 * subscription to the same manager.
 */
val deleteRxManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
    RxManager()
}

fun deleteVideo(context: Context, videoId: Long) {
    val dialog = CommonTipsDialog(context)
    dialog.setTitle("确认删除视频？")
    dialog.setContent("视频不占用手机存储空间\n删除后将无法恢复")
    dialog.setConfirm("删除") {
        // The video is removed locally right away; the server request runs in the background
        EventBus.getDefault().post(VideoDeletedEvent(videoId))
        ToastUtil.showToast("视频删除成功")
        deleteRxManager.add(RequestService.getInstance().deleteVideo(videoId).subscribe(object : Subscriber<Any?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: Any?) {
            }
        }))
    }
    dialog.show()
    dialog.setCancelTextColor("#999999")
    dialog.setConfirmTextColor("#333333")
}
