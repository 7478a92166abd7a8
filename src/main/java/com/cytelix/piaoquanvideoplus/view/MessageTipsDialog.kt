package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.view.View
import com.cytelix.piaoquanvideoplus.R

/** Message dialog: a CommonTipsDialog whose cancel button can be hidden, leaving confirm only. */
class MessageTipsDialog(context: Context) : CommonTipsDialog(context) {
    fun hideCancelText() {
        cancel.visibility = View.GONE
        // The divider is hidden too, so confirm stands alone.
        root.findViewById<View>(R.id.tips_divider).visibility = View.GONE
    }
}
