package com.cytelix.piaoquanvideoplus.community.widget.window

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.common.communityTopicSubscribeChanged
import com.cytelix.piaoquanvideoplus.util.ToastUtil

/** Result of joining the recommended topics: on success the joined-topics page reloads when next shown. */
class TopicSubscriber(showErrorToast: Boolean) : BaseResponseSubscriber<String>(showErrorToast) {
    override fun responseOnNext(t: String?) {
        // Read elsewhere to reload the joined-topics page when it is next shown. Errors are left
        // to the base subscriber.
        communityTopicSubscribeChanged = true
        ToastUtil.showToast("加入成功")
    }
}
