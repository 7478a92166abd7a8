package com.cytelix.piaoquanvideoplus.videocreate.view.bubble

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Guide bubbles of the creation screens: one image at a time, laid over the window next to the view it points at. */
class CreateGuideHelper {
    companion object {
        /** Top: centred above the anchor; TopAlignRight: above it, right edges aligned. */
        enum class Direction { Top, TopAlignRight }

        private const val GUIDE_TAG = "create_guide_bubble"

        /** A tap on the bubble removes it, then runs onClick. */
        fun attach(anchor: View, decorView: View, @DrawableRes res: Int, direction: Direction, onClick: () -> Unit) {
            // If decorView is not a ViewGroup, no bubble is shown and onClick never runs.
            val decor = decorView as? ViewGroup ?: return
            // Only one bubble exists at a time; any earlier one is removed first.
            removeGuideView(decorView)
            val guide = ImageView(anchor.context)
            guide.tag = GUIDE_TAG
            guide.setImageResource(res)
            guide.setOnClickListener {
                removeGuideView(decorView)
                onClick()
            }
            decor.addView(guide, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Posted because the bubble's size is not known until it has been laid out.
            guide.post {
                val at = IntArray(2).also { anchor.getLocationInWindow(it) }
                // Example: an anchor 100 px wide and a bubble 60 px wide give an x offset of 20
                // for Top and 40 for TopAlignRight.
                guide.x = at[0] + if (direction == Direction.Top) (anchor.width - guide.width) / 2f else (anchor.width - guide.width).toFloat()
                // The bubble's bottom edge sits on the anchor's top edge. Window coordinates are
                // used as the decor's own coordinates.
                guide.y = (at[1] - guide.height).toFloat()
            }
        }

        fun removeGuideView(decorView: View) {
            // Removes the first view carrying the tag.
            decorView.findViewWithTag<View>(GUIDE_TAG)?.let { (it.parent as? ViewGroup)?.removeView(it) }
        }

        fun isGuideShow(decorView: View): Boolean = decorView.findViewWithTag<View>(GUIDE_TAG) != null
    }
}
