/*
 * Single-button centred popup on view_common_tips_dialog with fixed texts. onShow posts autoClose
 * for 3000 ms and onDismiss removes it. A popup closed earlier by its button therefore leaves no
 * pending dismiss() behind.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.lxj.xpopup.core.CenterPopupView

/** Confirms a subscription: explains that new videos of the author will be notified; closes itself after 3 s. */
class SubscribeWindow(context: Context) : CenterPopupView(context) {
    /**
     * Kept as one field so that removeCallbacks in onDismiss matches the same instance that onShow
     * posted.
     */
    private val autoClose = Runnable { dismiss() }

    override fun getImplLayoutId(): Int = R.layout.view_common_tips_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tips_title).apply { text = "订阅成功"; visibility = View.VISIBLE }
        findViewById<TextView>(R.id.tips_content).apply { text = "作者发布新视频时，会第一时间通知你"; visibility = View.VISIBLE }
        findViewById<View>(R.id.tips_cancel).visibility = View.GONE
        findViewById<View>(R.id.tips_divider).visibility = View.GONE
        findViewById<TextView>(R.id.tips_confirm).apply { text = "知道了"; setOnClickListener { dismiss() } }
    }

    override fun onShow() {
        super.onShow()
        postDelayed(autoClose, 3000)
    }

    override fun onDismiss() {
        super.onDismiss()
        removeCallbacks(autoClose)
    }
}
