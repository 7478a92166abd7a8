/*
 * Shows a centered popup whose join label pulses and whose close and join controls both just
 * dismiss it. The companion's showIfNecessary does not open the popup itself. It fires the
 * share-check request and hands the result to UgcShareCheckSubscriber, which decides whether to
 * build and show this window.
 */
package com.cytelix.piaoquanvideoplus.h5.ugcreward.window

import android.content.Context
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService

class UgcShareGuideFinishWindow(context: Context) : CenterPopupView(context) {
    companion object {

        /**
         * The subscription goes into a new RxManager created for this call only.
         */
        fun showIfNecessary(context: Context) {
            RxManager().add(
                RequestService.getInstance()
                    .shareCheck()
                    .subscribe(UgcShareCheckSubscriber(context))
            )
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_window_ugc_share_guide
    }

    override fun onCreate() {
        super.onCreate()
        // Scales to 95% around the view's center; with REVERSE and repeatCount -1 (infinite) it
        // shrinks for 800 ms, grows back for 800 ms, and repeats for as long as the view shows.
        val scaleAnimation = ScaleAnimation(
            1f, 0.95f, 1f, 0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 800
        scaleAnimation.repeatMode = ScaleAnimation.REVERSE
        scaleAnimation.repeatCount = -1
        findViewById<TextView>(R.id.ugc_share_guide_join).startAnimation(scaleAnimation)


        findViewById<ImageView>(R.id.ugc_share_guide_close).setOnClickListener {
            dismiss()
        }

        // Join has no action beyond closing the popup here.
        findViewById<TextView>(R.id.ugc_share_guide_join).setOnClickListener {
            dismiss()
        }
    }
}
