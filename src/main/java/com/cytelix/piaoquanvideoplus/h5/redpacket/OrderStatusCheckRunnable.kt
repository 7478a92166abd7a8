package com.cytelix.piaoquanvideoplus.h5.redpacket

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.api.RequestService

/**
 * Asks the server for an order's status until it is paid (then orderTakeEffect) or MAX_CHECKS checks found it
 * unpaid (then orderUnpaid), 500 ms apart.
 */
class OrderStatusCheckRunnable(
    private val activity: RedPacketActivity,
    private val orderId: String,
    private val orderTakeEffect: () -> Unit,
    private val orderUnpaid: () -> Unit = {}
) : Runnable {

    override fun run() {
        // A finishing activity ends the checks without calling either callback.
        if (activity.isFinishing) return
        // Counted before the request, so orderUnpaid comes after the tenth unpaid or failed
        // answer.
        activity.orderDetectCount++
        RequestService.instance.getOrderStatus(orderId).subscribe(object : BaseResponseSubscriber<Int>() {
            override fun responseOnNext(t: Int?) {
                if (t == STATUS_PAID) orderTakeEffect() else retryOrGiveUp()
            }

            // A failed request counts the same as an unpaid answer.
            override fun responseOnError(message: String?) = retryOrGiveUp()
        })
    }

    private fun retryOrGiveUp() {
        if (activity.orderDetectCount < MAX_CHECKS) activity.orderDetectHandler.postDelayed(this, 500) else orderUnpaid()
    }

    companion object {
        const val STATUS_PAID = 1
        const val MAX_CHECKS = 10
    }
}
