/*
 * Handles the result of uploading an edited video's cover image to OSS. On success, the file name
 * from the step's token becomes the cover path. If the activity flag asks to finish once the cover
 * upload completes, the video update is sent with the title, description and topic read from the
 * screen's views, and the activity closes. On failure, the loading dialog is hidden and a retry
 * toast is shown.
 */
package com.cytelix.piaoquanvideoplus.activity.upload

import android.widget.EditText
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.community.widget.TopicChooseView
import com.cytelix.piaoquanvideoplus.util.ToastUtil

class EditCoverUploadCallback(private val parent: EditCoverUploadStep) :
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        val uploadCoverName = parent.ossToken.fileName
        // If coverImg is null, no path is stored, but the same name is still passed to
        // doUpdateVideo below.
        parent.outer.editVideoBean.coverImg?.coverImgPath = uploadCoverName
        if (parent.outer.activity.mCoverUploadCompleteToFinish) {
            VideoUploadManager.doUpdateVideo(parent.outer.editVideoBean.id,
                parent.outer.editVideoBean.realWidth,
                parent.outer.editVideoBean.realHeight,
                parent.outer.activity.findViewById<EditText>(R.id.video_edit_title_edit_text).text.toString(),
                uploadCoverName,
                parent.outer.activity.findViewById<EditText>(R.id.video_edit_info_edit_text).text.toString(),
                parent.outer.editVideoBean.viewStatus,
                parent.outer.activity.findViewById<TopicChooseView>(R.id.topic_choose_view).selectedTopic?.id,
                parent.outer.editVideoBean)
            parent.outer.activity.finish()
        }
    }

    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?,
    ) {
        // Drops the activity's reference to the failed upload task before the user is told.
        parent.outer.activity.mCoverUploadOSSAsyncTask = null
        // The toast and the dialog change go through runOnUiThread, so they run on the main thread
        // whichever thread delivers this callback.
        parent.outer.activity.runOnUiThread {
            ToastUtil.showToast("封面上传失败，请重试")
            parent.outer.activity.showLoadingDialog(false)
        }
    }
}
