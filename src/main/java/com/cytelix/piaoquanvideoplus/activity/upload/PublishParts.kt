package com.cytelix.piaoquanvideoplus.activity.upload

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.getOssClient
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/** The change-cover tip of the publish screen (the same bubble as CoverGuideRunnable). */
typealias CoverTipRunnable = CoverGuideRunnable

/** After a topic failed audit, points at the topic chooser with the "modify topic" bubble. */
typealias TopicAuditFailRunnable = TopicGuideRunnable

/** A failed mux or upload step: its message is shown to the user. */
class ShowErrorRunnable(private val error: String) : Runnable {
    override fun run() = ToastUtil.showToast(error)
}

/** Tapping the topic bubble only closes it (the guide helper removes it); nothing else follows. */
class TopicGuideDismissAction(runnable: TopicGuideRunnable) : () -> Unit {
    override fun invoke() {}
}

/** Receives the STS token for an edited cover and starts its upload; the edit and its screen stay reachable as outer.* */
class StsTokenSubscriber(val editVideoBean: VideoBean, val activity: VideoPublishActivity, private val selectedPath: String) :
    BaseResponseSubscriber<OssStsToken>() {

    /**
     * A null token goes down the error path, so the user gets the retry toast and the loading
     * dialog is hidden, the same as a failed request.
     */
    override fun responseOnNext(t: OssStsToken?) {
        if (t == null) responseOnError("") else EditCoverUploadStep(this, t).start(selectedPath)
    }

    override fun responseOnError(message: String?) {
        // Runs the base handling first; then tells the user and closes the dialog opened for the
        // cover upload.
        super.responseOnError(message)
        ToastUtil.showToast("封面上传失败，请重试")
        activity.showLoadingDialog(false)
    }
}

/** Puts the edited cover to OSS under the token's object name; EditCoverUploadCallback takes the result. */
class EditCoverUploadStep(val outer: StsTokenSubscriber, val ossToken: OssStsToken) {
    /**
     * Upload the edited cover at this path; the result reaches EditCoverUploadCallback.
     */
    fun start(path: String) {
        // The running task is kept on the activity; the bucket and object name both come from this
        // token.
        outer.activity.mCoverUploadOSSAsyncTask = getOssClient(outer.activity, ossToken)
            .asyncPutObject(PutObjectRequest(ossToken.bucket, ossToken.fileName, path), EditCoverUploadCallback(this))
    }
}
