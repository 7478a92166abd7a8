/*
 * Presents a bottom popup through XPopup and turns each button into either a callback code or a
 * plain dismiss.
 */
package com.cytelix.piaoquanvideoplus.community.widget.window

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.cytelix.piaoquanvideoplus.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

/** Bottom share menu: the callback gets 1 for a WeChat chat, 2 for Moments; cancel just closes. */
@SuppressLint("ViewConstructor")
class CommunityShareWindow(context: Context, private val callback: (Int) -> Unit) : BottomPopupView(context) {
    companion object {
        fun show(context: Context, callback: (Int) -> Unit) {
            // A new window is built for each call, with a dimmed background, and a back press
            // closes it.
            XPopup.Builder(context).hasShadowBg(true).dismissOnBackPressed(true)
                .asCustom(CommunityShareWindow(context, callback)).show()
        }
    }

    override fun getImplLayoutId() = R.layout.window_community_share

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.community_share_wechat).setOnClickListener { choose(1) }
        findViewById<View>(R.id.community_share_moment).setOnClickListener { choose(2) }
        findViewById<View>(R.id.community_share_cancel).setOnClickListener { dismiss() }
    }

    private fun choose(type: Int) {
        // Dismisses before the callback runs, so the menu is already closing when sharing starts.
        dismiss()
        callback(type)
    }
}
