package com.cytelix.piaoquanvideoplus.community

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytelix.piaoquanvideoplus.R
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/** Helpers shared by the community screens. */
object Constants {
    /** Floats a big heart up from the praise view and fades it out, over the activity's window. */
    fun showPraiseAnimation(context: Context, target: View) {
        // Without an activity window nothing is shown.
        val root = CommonUtil.scanForActivity(context)?.window?.decorView as? ViewGroup ?: return
        // 48dp in pixels: at density 3.0 that is 144px.
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val location = IntArray(2).also { target.getLocationInWindow(it) }
        val heart = ImageView(context).apply { setImageResource(R.mipmap.community_big_priase) }
        root.addView(heart, FrameLayout.LayoutParams(size, size))
        // Centred on the target horizontally, starting half a heart above its top, in the decor
        // view's coordinates.
        heart.x = location[0] + (target.width - size) / 2f
        heart.y = location[1] - size / 2f
        // The heart removes itself after 600 ms, so repeated taps do not leave views behind.
        heart.animate().translationYBy(-size.toFloat()).scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(600)
            .withEndAction { root.removeView(heart) }.start()
    }
}
