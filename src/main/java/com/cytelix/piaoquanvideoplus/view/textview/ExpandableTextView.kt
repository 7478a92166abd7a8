package com.cytelix.piaoquanvideoplus.view.textview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text shown collapsed to a few lines with an ellipsis; toggle() expands or collapses it. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var expanded = false

    init {
        // The END ellipsis only shows while maxLines cuts the text short.
        ellipsize = TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
    }

    fun toggle() {
        expanded = !expanded
        // expanded starts false, so the first toggle expands. Int.MAX_VALUE lifts the line limit
        // so the whole text shows.
        maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
    }

    private companion object {
        const val COLLAPSED_LINES = 2
    }
}
