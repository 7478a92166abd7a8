/*
 * Stacks a spinner and an empty-state label in the centre, and show keeps exactly one of them
 * visible. Connectivity is tracked through offline: it is set from the active network on attach,
 * raised by onLost and cleared by onAvailable. onAvailable posts the callback only if a loss came
 * first.
 */
package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cytelix.module.common.NetworkUtil
import com.cytelix.piaoquanvideoplus.R

/**
 * Loading / empty state over a list. When attached while connected it calls the network-changed callback
 * once; while attached it watches the network and calls it again when a connection comes back after being lost.
 */
class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val loading = ProgressBar(context)
    private val empty = TextView(context).apply {
        text = "暂无内容"
        textSize = 14f
        setTextColor(Color.parseColor("#999999"))
        setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_message_empty_notify, 0, 0)
        gravity = Gravity.CENTER
    }
    private var netCallback: (() -> Unit)? = null
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var offline = false
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Connectivity callbacks arrive off the main thread, so the user callback is posted to
            // the view's thread.
            if (offline) post { netCallback?.invoke() }
            offline = false
        }

        override fun onLost(network: Network) {
            offline = true
        }
    }

    init {
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(empty, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The view starts visible, with the spinner over a transparent background.
        showLoading(false)
    }

    fun hide() {
        visibility = View.GONE
    }

    /** cover: hide what is behind with an opaque background. */
    fun showLoading(cover: Boolean) = show(loading, cover)

    /**
     * The empty state always covers what is behind it with white.
     */
    fun showEmpty() = show(empty, true)

    fun setNetWordChangedCallback(callback: () -> Unit) {
        netCallback = callback
    }

    private fun show(view: View, cover: Boolean) {
        loading.visibility = if (view === loading) View.VISIBLE else View.GONE
        empty.visibility = if (view === empty) View.VISIBLE else View.GONE
        setBackgroundColor(if (cover) Color.WHITE else Color.TRANSPARENT)
        visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        runCatching {
            // runCatching swallows any exception from the lookup or the registration, and the
            // initial check below still runs.
            offline = connectivity.activeNetwork == null
            connectivity.registerDefaultNetworkCallback(networkCallback)
        }
        // This call is posted, so a callback set right after attaching still receives it.
        if (NetworkUtil.isConnected(context)) post { netCallback?.invoke() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering a callback that was never registered throws IllegalArgumentException,
        // which runCatching absorbs, for example after a failed registration.
        runCatching { connectivity.unregisterNetworkCallback(networkCallback) }
    }
}
