/*
 * An order id plus a payment parameters string, both empty by default.
 */
package com.cytelix.piaoquanvideoplus.bean

data class ActivityPaymentInfo(val orderId: String = "", val payParams: String = "")
