/*
 * Switches between a placeholder list and a state block whose icon, texts, button and click
 * actions follow status. Every assignment to status, through either the property or setStatus,
 * reruns render, which rereads the builder each time. All settings come from the SkeletonBuilder
 * given at construction.
 */
package com.cytelix.piaoquanvideoplus.community.widget.loading

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.util.doAfterLogin

/**
 * A list's empty view: placeholder rows while Loading, then an icon with texts for Empty, Fail (tap to retry)
 * and UnLogin (button to sign in). Callers set status both as a property and with setStatus().
 */
@SuppressLint("ViewConstructor")
class SkeletonLoadingView(context: Context, private val builder: SkeletonBuilder) : FrameLayout(context) {
    enum class Status { Loading, Empty, Fail, UnLogin }

    var status: Status = Status.Loading
        /**
         * The JVM name avoids a clash with setStatus(Status), which would otherwise have the same
         * signature as this property's setter.
         */
        @JvmName("applyStatus") set(value) {
            field = value
            render()
        }

    fun setStatus(status: Status) {
        this.status = status
    }

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.layout_skeleton_loading_view, this)
        findViewById<RecyclerView>(R.id.skeleton_list).apply {
            layoutManager = builder.manager ?: LinearLayoutManager(context)
            builder.decoration?.let { addItemDecoration(it) }
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Ten rows of the skeleton layout, bound to nothing. There are no rows when no
                // layout was set.
                override fun getItemCount() = if (builder.skeletonLayout == 0) 0 else 10
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
                    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(builder.skeletonLayout, parent, false)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        (findViewById<View>(R.id.skeleton_state_container).layoutParams as ConstraintLayout.LayoutParams).verticalBias = builder.bias
        // The property initializer did not run the setter, so this first render is what shows the
        // Loading state once the views exist.
        render()
    }

    private fun render() {
        val loading = status == Status.Loading
        findViewById<View>(R.id.skeleton_list).visibility = if (loading) VISIBLE else GONE
        findViewById<View>(R.id.skeleton_state_root).visibility = if (loading) GONE else VISIBLE
        // Loading leaves the state block's texts and listeners as they were.
        if (loading) return
        val (text, sub, button) = when (status) {
            Status.Fail -> Triple("网络不给力，请点击重试", "", "重新加载")
            Status.UnLogin -> Triple("登录后查看更多精彩内容", "", "立即登录")
            else -> Triple(builder.emptyTitle, builder.emptySub, builder.navText)
        }
        // UnLogin has no icon of its own and uses the empty icon.
        findViewById<ImageView>(R.id.skeleton_state_icon).setImageResource(if (status == Status.Fail) R.mipmap.video_loader_fail else builder.icon)
        findViewById<TextView>(R.id.skeleton_state_text).text = text
        findViewById<TextView>(R.id.skeleton_state_sub_text).apply { this.text = sub; visibility = if (sub.isEmpty()) GONE else VISIBLE }
        val action: OnClickListener? = when (status) {
            Status.Fail -> builder.onError
            // Runs doAfterLogin with nothing to do afterwards.
            Status.UnLogin -> OnClickListener { context.doAfterLogin { } }
            else -> builder.onNav
        }
        findViewById<TextView>(R.id.skeleton_state_button).apply {
            this.text = button
            // The Empty state with no navigation text hides the button.
            visibility = if (button.isEmpty()) GONE else VISIBLE
            setOnClickListener(action)
        }
        // Only Fail makes the whole block tappable, so a retry works anywhere in it. Other states
        // clear that listener.
        findViewById<View>(R.id.skeleton_state_root).setOnClickListener(if (status == Status.Fail) action else null)
    }
}
