/*
 * Centred popup on the shared view_common_tips_dialog layout, cut down to one button. onCreate
 * fills title and content from the constructor and hides either one when its string is empty. It
 * also hides the cancel button and the divider, and makes confirm run the caller's onConfirm
 * before dismiss(). Being open, it is reused unchanged by NotifyTipsWindow.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.lxj.xpopup.core.CenterPopupView

/** Centred tips popup: optional title, content and one button that runs onConfirm and closes it. */
open class CenterTipsWindow(
    context: Context,
    private val confirmText: String,
    private val title: String,
    private val content: String,
    private val onConfirm: View.OnClickListener
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.view_common_tips_dialog

    override fun onCreate() {
        super.onCreate()
        // GONE rather than INVISIBLE, so an empty title takes no space and the content moves up.
        findViewById<TextView>(R.id.tips_title).apply { text = title; visibility = if (title.isEmpty()) View.GONE else View.VISIBLE }
        findViewById<TextView>(R.id.tips_content).apply { text = content; visibility = if (content.isEmpty()) View.GONE else View.VISIBLE }
        findViewById<View>(R.id.tips_cancel).visibility = View.GONE
        findViewById<View>(R.id.tips_divider).visibility = View.GONE
        findViewById<TextView>(R.id.tips_confirm).apply {
            text = confirmText
            setOnClickListener {
                onConfirm.onClick(it)
                dismiss()
            }
        }
    }
}
