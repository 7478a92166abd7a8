/*
 * Turns the page's JSON payment request into a server order, then hands the order id to
 * OrderStatusCheckRunnable, which polls on the activity's handler until the order is paid or the
 * checks run out. The bridge callback gets a JbResponse from whichever step ends the flow: bad
 * parameters, a failed order, a network error, or the poll's paid or unpaid outcome.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.ActivityPaymentInfo
import com.cytelix.piaoquanvideoplus.h5.data.JbResponse
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson

/**
 * The H5 "appPayment" call: places the order, then answers from the server's order status. This build has no
 * pay client that could pay the order, so the answer is "unpaid" unless the server reports the order paid.
 */
class PaymentBridgeHandler(private val activity: RedPacketActivity) : BridgeHandler {

    /**
     * Every parameter has a default, so Kotlin gives a no-arg constructor and fields absent from
     * the JSON keep 0.
     */
    private class PaymentRequest(val productType: Int = 0, val paymentType: Int = 0, val appActivityId: Int = 0,
                                 val appActivityAmount: Long = 0)

    override fun handler(data: String?, function: CallBackFunction) {
        /**
         * Any parse exception becomes null, which the next check answers as a parameter error.
         */
        val request = runCatching { Gson().fromJson(data, PaymentRequest::class.java) }.getOrNull()
        if (request == null) {
            function.onCallBack(JbResponse.fail("支付参数错误"))
            return
        }
        RequestService.instance.payActivityMoney(request.productType, request.paymentType, request.appActivityId,
            request.appActivityAmount).subscribe(object : BaseResponseSubscriber<ActivityPaymentInfo>(true) {
            override fun responseOnNext(t: ActivityPaymentInfo?) {
                if (t == null || t.orderId.isEmpty()) {
                    function.onCallBack(JbResponse.fail("下单失败"))
                    return
                }
                // Reset before the first poll, because the runnable counts checks on the activity
                // and gives up after MAX_CHECKS; a second payment would otherwise start from the
                // earlier count.
                activity.orderDetectCount = 0
                // The first check runs 500 ms after the order exists; a paid order is answered
                // with its order id as data.
                activity.orderDetectHandler.postDelayed(OrderStatusCheckRunnable(activity, t.orderId,
                    { function.onCallBack(JbResponse.success(t.orderId)) },
                    { function.onCallBack(JbResponse.fail("未支付")) }), 500)
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                function.onCallBack(JbResponse.fail(message ?: "支付失败"))
            }
        })
    }
}
