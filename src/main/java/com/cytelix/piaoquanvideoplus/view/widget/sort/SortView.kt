/*
 * Two TextView items, latest then hottest, are added in that order inside a strip with 2 dp
 * padding and the normal background. select() gives the chosen item the selected background and
 * text colours and resets the other one. After each call exactly one item looks selected, and init
 * starts on the latest order.
 */
package com.cytelix.piaoquanvideoplus.view.widget.sort

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytelix.piaoquanvideoplus.R

/** "最新 | 最热" sort switch of a video list; setNew() / setHot() mark the selected order. */
class SortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val newText = item("最新")
    private val hotText = item("最热")

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.sort_background_normal))
        val p = dp(2)
        setPadding(p, p, p, p)
        // The latest order is the default look; callers switch it with setHot().
        setNew()
    }

    fun setNew() = select(newText, hotText)

    fun setHot() = select(hotText, newText)

    private fun select(on: TextView, off: TextView) {
        on.setBackgroundColor(ContextCompat.getColor(context, R.color.sort_background_selected))
        on.setTextColor(ContextCompat.getColor(context, R.color.sort_text_normal_selected))
        off.setBackgroundColor(ContextCompat.getColor(context, R.color.sort_background_normal))
        off.setTextColor(ContextCompat.getColor(context, R.color.sort_text_normal))
    }

    private fun item(label: String) = TextView(context).apply {
        text = label
        textSize = 12f
        gravity = Gravity.CENTER
        setPadding(dp(10), dp(4), dp(10), dp(4))
        addView(this)
    }

    /**
     * Converts dp to px, truncating the result: 10 dp at density 2.75 gives 27 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
