package com.cytelix.piaoquanvideoplus.view.ext

import android.view.View
import com.cytelix.piaoquanvideoplus.R

/** Click listener that ignores repeat clicks within [time] ms of the last handled one. */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(time: Long = 600, listener: View.OnClickListener? = null, onClick: ((T) -> Unit)? = null) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        // The last handled time lives in a view tag, so each view has its own throttle. The
        // default 0 lets the first click through.
        val last = getTag(R.id.view_click_trigger_time) as? Long ?: 0L
        if (now - last < time) return@setOnClickListener
        // Only handled clicks restamp the time, so ignored taps don't extend the quiet period.
        setTag(R.id.view_click_trigger_time, now)
        listener?.onClick(it)
        onClick?.invoke(it as T)
    }
}
