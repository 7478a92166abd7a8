/*
 * Bottom sheet that maps each share button to an action code and closes itself before reporting
 * the choice.
 */
package com.cytelix.piaoquanvideoplus.musicvideoplus.user.view

import android.content.Context
import android.view.View
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.BaseBottomView

/** Share sheet of a video: WeChat chat (action 1) and, with showMoments, Moments (action 2); onAction gets the chosen action. */
class VideoShareOptionsWindow(context: Context, showMoments: Boolean, private val onAction: (Int) -> Unit) : BaseBottomView(context, true) {
    init {
        // A GONE view takes no clicks, so action 2 can arrive only when showMoments is true.
        contentView.findViewById<View>(R.id.share_options_moments).visibility = if (showMoments) View.VISIBLE else View.GONE
        listOf(R.id.share_options_wechat to 1, R.id.share_options_moments to 2).forEach { (id, action) ->
            contentView.findViewById<View>(id).setOnClickListener {
                // Dismisses first, so the callback runs with the sheet already closing.
                dismiss()
                onAction(action)
            }
        }
        contentView.findViewById<View>(R.id.share_options_cancel).setOnClickListener { dismiss() }
    }

    override fun getLayoutId() = R.layout.layout_video_share_options
}
