package com.cytelix.piaoquanvideoplus.community.widget.comment

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.util.ToastUtil

/** The report was already acknowledged to the user; only a failure is shown. */
class CommentReportSubscriber : BaseResponseSubscriber<String>() {
    override fun responseOnError(message: String?) {
        // Keeps the base error handling. A null message shows only the prefix.
        super.responseOnError(message)
        ToastUtil.showToast("举报失败 ${message ?: ""}")
    }
}
