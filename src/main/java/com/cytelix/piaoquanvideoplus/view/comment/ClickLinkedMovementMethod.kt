package com.cytelix.piaoquanvideoplus.view.comment

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement that handles taps on ClickableSpans only; other touches are not consumed, so the
 * parent view still gets its clicks, and the text neither scrolls nor keeps a selection.
 */
class ClickLinkedMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val layout = widget.layout ?: return false
        // Converts the touch point to layout coordinates by subtracting padding and adding scroll.
        // For example, x 50 with 16 left padding and no scroll gives 34.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val link = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull() ?: return false
        if (event.action == MotionEvent.ACTION_UP) link.onClick(widget)
        // DOWN is consumed so that UP arrives; MOVE and CANCEL over a link are not consumed.
        return event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP
    }

    companion object {
        private val shared by lazy { ClickLinkedMovementMethod() }

        fun getInstance(): ClickLinkedMovementMethod = shared
    }
}
