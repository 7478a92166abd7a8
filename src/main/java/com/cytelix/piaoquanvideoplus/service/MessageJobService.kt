package com.cytelix.piaoquanvideoplus.service

import android.app.job.JobParameters
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.api.MessageService
import com.cytelix.piaoquanvideoplus.bean.message.UnReadInfo
import com.cytelix.piaoquanvideoplus.util.isLogin
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription

/** Periodic job: asks the server for the unread message counts and posts them as UnReadInfo. */
class MessageJobService : BaseJobService() {
    private var request: Subscription? = null

    override fun onStartJob(params: JobParameters): Boolean {
        UnReadInfoFetcher.listen()
        request = UnReadInfoFetcher.fetch { jobFinished(params, false) }
        return request != null
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        request?.unsubscribe()
        return super.onStopJob(params)
    }
}

/** Fetches the unread counts (logged-in users only) and answers RequestUnReadInfo posts while listening. */
internal object UnReadInfoFetcher {

    fun listen() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun stopListening() = EventBus.getDefault().unregister(this)

    /** null when nobody is logged in (done is not called then). */
    fun fetch(done: () -> Unit = {}): Subscription? {
        if (!isLogin()) return null
        return MessageService.getInstance().unReadCount().subscribe(object : BaseResponseSubscriber<UnReadInfo>() {
            override fun responseOnNext(t: UnReadInfo?) {
                if (t != null) EventBus.getDefault().post(t)
            }

            override fun requestComplete() = done()
        })
    }

    @Subscribe
    fun onRequestUnReadInfo(event: RequestUnReadInfo) {
        fetch()
    }
}
