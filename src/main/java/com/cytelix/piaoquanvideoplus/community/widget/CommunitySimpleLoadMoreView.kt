/*
 * Builds the load-more footer as a 44dp FrameLayout holding four full-size, centred TextViews, one
 * per load state. Each TextView is handed to BaseLoadMoreView by its child index. The subclass
 * only supplies a different end text.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Load-more row of the community lists: small grey text per state, with the given text at the end. */
open class CommunitySimpleLoadMoreView(private val endText: String) : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View = FrameLayout(parent.context).apply {
        // 44dp becomes pixels through density: 88px at density 2.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * resources.displayMetrics.density).toInt())
        // List order fixes the indices the getters below use: 0 complete (empty text), 1 loading,
        // 2 failed, 3 end.
        for (text in listOf("", "正在加载…", "加载失败，点击重试", endText)) {
            addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(Color.parseColor("#999999"))
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Relies on itemView being the FrameLayout built in getRootView.
     */
    private fun child(holder: BaseViewHolder, index: Int) = (holder.itemView as ViewGroup).getChildAt(index)
    override fun getLoadComplete(holder: BaseViewHolder) = child(holder, 0)
    override fun getLoadingView(holder: BaseViewHolder) = child(holder, 1)
    override fun getLoadFailView(holder: BaseViewHolder) = child(holder, 2)
    override fun getLoadEndView(holder: BaseViewHolder) = child(holder, 3)
}

/** End row of the topic detail video lists. */
class CommunityTopicDetailLoadMoreView : CommunitySimpleLoadMoreView("没有更多视频啦～")
