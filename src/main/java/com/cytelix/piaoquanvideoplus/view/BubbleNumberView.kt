/*
 * Draws a white-on-red pill badge whose visibility, minimum width and padding follow the text
 * given to showBadge. Padding is converted from dp to pixels and reapplied whenever the margins
 * change.
 */
package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** Red badge: null hides it, "" shows a dot, other text shows a number such as "99+". */
class BubbleNumberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var padV = dp(1)
    private var padH = dp(4)

    init {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        includeFontPadding = false
        background = GradientDrawable().apply { setColor(Color.parseColor("#FF2442")); cornerRadius = dp(100).toFloat() }
        setBadgeTextSize(10)
        // The badge stays hidden until showBadge receives non-null text.
        visibility = View.GONE
    }

    fun showBadge(text: String?) {
        visibility = if (text == null) View.GONE else View.VISIBLE
        if (text == null) return
        this.text = text
        // A number's minimum width is the text size in px plus twice padV. At density 2, font
        // scale 1 and 10 sp that is 20 + 2 × 2 = 24 px.
        minWidth = if (text.isEmpty()) 0 else (textSize + padV * 2).toInt()
        applyPadding()
    }

    fun setBadgeTextSize(sp: Int) = setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())

    fun setMarginVertical(dp: Int) {
        padV = dp(dp)
        applyPadding()
    }

    fun setMarginHorizon(dp: Int) {
        padH = dp(dp)
        applyPadding()
    }

    // A dot ("") keeps a small fixed padding; a number uses the vertical / horizontal margins.
    private fun applyPadding() = if (text.isEmpty()) dp(3).let { setPadding(it, it, it, it) } else setPadding(padH, padV, padH, padV)

    /**
     * Truncates toward zero: at density 1.5, dp(1) gives 1 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
