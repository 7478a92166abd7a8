package com.cytelix.piaoquanvideoplus.view.swipetoload

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull-to-refresh container taking this package's OnRefreshListener (named in full: the inherited nested one would shadow it); refresh can be switched off. */
class SwipeToLoadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    fun setOnRefreshListener(listener: com.cytelix.piaoquanvideoplus.view.swipetoload.OnRefreshListener) {
        // The listener is wrapped in the inherited callback type. Calling this again replaces the
        // previous listener.
        setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.onRefresh() })
    }

    fun setRefreshEnabled(enabled: Boolean) {
        // While disabled, the layout ignores pull gestures, so no refresh starts.
        isEnabled = enabled
    }
}
